/*
 * Holds one subscription record as a mutable data class with fourteen non-null properties.
 */
package ellero.gsf.entity

/**
 * No property has a default, so every constructor call must pass all fourteen values.
 */
data class MySubscribeEntity(
        var addtime: Long,
        var book_id: Int,
        var book_mobile: String,
        var book_name: String,
        var book_nick: String,
        var book_type: Int,
        var developers_id: Int,
        var hou_id: Int,
        var hou_name: String,
        var mobile: String,
        var user_id: Int,
        var hou_pic: String,
        var hou_pirce: String,
        var hou_status: String
)
