/*
 * Holds one comment record that can be passed as a Parcelable or through Java serialization.
 */
package ellero.gsf.entity

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CommentEntity(
    var addtime: Long,
    var hou_crit_id: Int,
    var hou_id: Int,
    var hou_info: String,
    var hou_isadout: Int,
    var hou_isdel: Int,
    var hou_user_nick: String?,
    var hou_user_pic: String?
) : Parcelable, Serializable
