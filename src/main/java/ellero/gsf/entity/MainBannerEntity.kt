/*
 * Holds one banner record with its id, URL, added time and city id.
 */
package ellero.gsf.entity

data class MainBannerEntity(
    var banner_addtime: Long,
    var banner_id: Int,
    var banner_url: String,
    var city_id: Int
)
