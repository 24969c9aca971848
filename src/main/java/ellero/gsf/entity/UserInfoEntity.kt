/*
 * Serializable holder of one user's profile fields, in which token is the only non-null field and
 * every other field may be null.
 */
package ellero.gsf.entity

import java.io.Serializable

data class UserInfoEntity(
    var cityID: Int?,
    var token: String,
    var user_id: Int?,
    var user_headpic: String?,
    var class_id: String?,
    var user_mobile: String?,
    var user_nick: String?,
    var user_sex: Int?,
    var user_audit: Int?
) : Serializable
