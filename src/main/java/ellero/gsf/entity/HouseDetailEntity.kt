package ellero.gsf.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 楼盘详情。status 0:在售 1:待售 2:售罄；br 0-4 装修情况；opentime/datetime 为秒；
 * issho/isyu 为当前用户是否已收藏/预约
 */
@Parcelize
data class HouseDetailEntity(
        var names: String?,
        var pirce: Int?,
        var content: String?,
        var address: String?,
        var status: Int?,
        var br: Int?,
        var steel: String?,
        var equity: String?,
        var opentime: Long?,
        var datetime: Long?,
        var area: String?,
        var type: String?,
        var pertype: String?,
        var greerate: String?,
        var plotrate: Float?,
        var number: Int?,
        var spot: Int?,
        var perty: String?,
        var pertyfee: Float?,
        var water: String?,
        var tel: String?,
        var gas: String?,
        var card: String?,
        var service: String?,
        var issho: Int?,
        var isyu: Int?,
        var latitude: Double,
        var longitude: Double
) : Parcelable
