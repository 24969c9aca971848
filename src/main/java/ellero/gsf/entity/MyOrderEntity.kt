/*
 * Holds one record of eleven mutable properties; as a data class, its generated equals, hashCode
 * and copy use every one.
 */
package ellero.gsf.entity

data class MyOrderEntity(
       var order_id:Int,
       var hou_ses_id:Int,
       var hou_ses_name:String,
       var user_id:Int,
       var user_name:String,
       var order:Int,
       var order_status:Int,
       var order_pay:Int,
       var addtime:Long,
       var developers_id:Int,
       var developers_name:String
)
