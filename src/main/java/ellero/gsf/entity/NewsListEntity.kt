/*
 * Holds a count next to a list of news entries; only the nested entry type is Parcelable, not this
 * wrapper.
 */
package ellero.gsf.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The count is stored separately and is never checked against the size of info.
 */
data class NewsListEntity(
    var count: Int,
    var info: List<NewsInfoDetail>
) {
    @Parcelize
    data class NewsInfoDetail(
        var admin_name: String,
        var news_cover: String,
        var news_headline: String,
        var news_hits: Int,
        var news_id: Int,
        var news_content: String
    ) : Parcelable
}
