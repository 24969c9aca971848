/*
 * Holds one hot-ranked house entry and can convert it into a MainHousesEntity.DetailEntityNew.
 */
package ellero.gsf.entity

data class HotRankEntity(
    var hou_id: Int,
    var hou_names: String,
    var hou_pic: String,
    var hou_pirce: Int
) {
    /**
     * Arguments are positional, and slots with no matching value here get empty strings or null.
     */
    fun toNew(): MainHousesEntity.DetailEntityNew {
        return MainHousesEntity.DetailEntityNew(
            "",
            "",
            hou_id,
            hou_names,
            hou_pic,
            hou_pirce,
            "",
            null
        )
    }
}
