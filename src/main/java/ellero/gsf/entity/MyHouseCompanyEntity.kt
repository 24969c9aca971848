/*
 * Holds one managed listing in the property-company form; toAgent reverses
 * MyHouseAgentEntity.toCompany, so a round trip keeps every value.
 */
package ellero.gsf.entity

//我的托管房源（物业公司）
data class MyHouseCompanyEntity(
    var hou_names: String,
    var hou_id: String,
    var hou_pirce: String,
    var hou_status: Int,
    var hou_pic:String
){
    fun toAgent():MyHouseAgentEntity{
        return MyHouseAgentEntity(hou_names,hou_id,hou_pirce,hou_status,hou_pic)
    }
}
