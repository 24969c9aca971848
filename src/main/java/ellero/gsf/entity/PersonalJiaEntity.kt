/*
 * Pairs a nodes string with a list of MasterHouseTypeEntity items; both are required, non-null and
 * mutable.
 */
package ellero.gsf.entity

data class PersonalJiaEntity(
        var nodes: String,
        var info: List<MasterHouseTypeEntity>
)
