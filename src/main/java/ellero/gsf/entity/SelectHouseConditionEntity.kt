/*
 * Holds three integer filter values: `private`, area and houseType.
 */
package ellero.gsf.entity

data class SelectHouseConditionEntity(
    var `private`: Int,
    var area: Int,//区域
    var houseType: Int
)
