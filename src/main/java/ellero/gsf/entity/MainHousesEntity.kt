/*
 * Defines a generic list wrapper and three parcelable listing shapes (personal, quality and agent
 * posts), each of which converts into the shared DetailEntityNew shape so that later code can
 * treat them alike. Every converter copies its fields by position, and areaName fills both the
 * address slot and the area slot.
 */
package ellero.gsf.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Wraps a list of any element type in info, with no checks on its contents.
 */
data class MainHousesEntity<T>(
        var info: List<T>
) {

    @Parcelize
    data class DetailEntityPersonal(
            var areaName: String,
            var user_post_id: Int,
            var user_post_title: String,
            var user_pics: String,
            var user_post_pirce: Int,
            var user_post_point: String,
            var user_post_status: Int,
            var user_post_floor: String,
            var user_post_area: String
    ) : Parcelable {
        /**
         * Builds a DetailEntityNew from arguments matched by position. areaName is passed twice,
         * so hou_address and areaName always hold the same value, for example "X" and "X".
         * user_post_floor and user_post_area are not carried over.
         */
        fun toNewEntity(): DetailEntityNew {
            return DetailEntityNew(
                    areaName,
                    areaName,
                    user_post_id,
                    user_post_title,
                    user_pics,
                    user_post_pirce,
                    user_post_point,
                    user_post_status
            )
        }
    }


    @Parcelize
    data class DetailEntityNice(
            var areaName: String,
            var quality_id: Int,
            var quality_names: String,
            var quality_pic: String,
            var quality_pirce: Int,
            var quality_point: String,
            var quality_status: Int
    ) : Parcelable {
        /**
         * Uses the same positional mapping: quality_names becomes hou_names, and the non-null
         * quality_status fills the nullable hou_status.
         */
        fun toNewEntity(): DetailEntityNew {
            return DetailEntityNew(
                    areaName,
                    areaName,
                    quality_id,
                    quality_names,
                    quality_pic,
                    quality_pirce,
                    quality_point,
                    quality_status
            )
        }
    }

    @Parcelize
    data class DetailEntityAgent(
            var areaName: String,
            var agent_id: Int,
            var agent_names: String,
            var agent_pic: String,
            var agent_pirce: Int,
            var agent_point: String,
            var agent_status: Int
    ) : Parcelable {
        /**
         * Uses the same mapping for agents; agent_pirce becomes hou_pirce unchanged.
         */
        fun toNewEntity(): DetailEntityNew {
            return DetailEntityNew(
                    areaName,
                    areaName,
                    agent_id,
                    agent_names,
                    agent_pic,
                    agent_pirce,
                    agent_point,
                    agent_status
            )
        }
    }

    /**
     * Serves as the common target shape. Its nullable fields accept null, but all three converters
     * pass only non-null values.
     */
    @Parcelize
    data class DetailEntityNew(
            var hou_address: String?,
            var areaName: String?,
            var hou_id: Int,
            var hou_names: String,
            var hou_pic: String?,
            var hou_pirce: Int,
            var hou_point: String?,
            var hou_status: Int?
    ) : Parcelable
}
