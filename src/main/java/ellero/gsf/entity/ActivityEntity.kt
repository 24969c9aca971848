/*
 * Holds one activity record as mutable properties with data-class equality and copying.
 */
package ellero.gsf.entity

data class ActivityEntity constructor(
    var ad_id: Int,
    var ad_seat: String,
    var ad_addtime: Long,
    var ad_endtime: Long,
    var ad_name: String,
    var ad_pic: String,
    var ad_url: String
)
