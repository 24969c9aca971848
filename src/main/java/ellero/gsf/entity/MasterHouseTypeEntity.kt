/*
 * Holds one house-type listing, linked to its house through hou_id, for passing between Android
 * components.
 */
package ellero.gsf.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MasterHouseTypeEntity(
    var hou_id: Int,
    var hou_names: String,
    var hou_ses_addtime: Long,
    var hou_ses_area: String,
    var hou_ses_feat: String,
    var hou_ses_id: Int,
    var hou_ses_name: String,
    var hou_ses_price: Int,
    var hou_ses_tel: String?,
    var hou_size_id: Int,
    var hou_size_info: String?,
    var hou_ses_pic: String?,
    var hou_ses_look: String?,
    var hou_ses_content: String?
) : Parcelable
