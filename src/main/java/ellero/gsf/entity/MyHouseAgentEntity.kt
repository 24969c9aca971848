/*
 * Holds one managed listing in the agent form and converts it into the property-company form.
 */
package ellero.gsf.entity

//我的托管房源（经纪人）
data class MyHouseAgentEntity(
    var agent_names: String,
    var agent_id: String,
    var agent_pirce: String,
    var agent_status: Int,
    var agent_pic:String
){
    /**
     * Copies the five fields by position: name, id, price, status, picture.
     */
    fun toCompany():MyHouseCompanyEntity{
        return MyHouseCompanyEntity(agent_names,agent_id,agent_pirce,agent_status,agent_pic)
    }
}
