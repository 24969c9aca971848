/*
 * Holds one record of seventeen mutable properties, all of which feed the generated equals,
 * hashCode and copy.
 */
package ellero.gsf.entity

/**
 * Only addtime and put_seetime are Long; every other property, ids included, is a String.
 */
data class MyReportEntity(
        var put_id:String,
        var user_id:String,
        var addtime:Long,
        var hou_name:String,
        var user_mobile:String,
        var put_firm:String,
        var put_branch:String,
        var put_mobile:String,
        var put_butt:String,
        var put_plate:String,
        var put_price:String,
        var put_num:String,
        var put_seetime:Long,
        var username:String,
        var usermobile:String,
        var put_status:String,
        var put_type:String

)
