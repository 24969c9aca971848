/*
 * Feeds a RecyclerView with up to mShowCount house rows, plus an optional trailing "show more" row
 * that raises that limit by three on each tap. The list holds one of four entity shapes, chosen by
 * dataType. onBindViewHolder casts each element by that value and copies agent, quality and
 * personal fields into a DetailEntityNew, so one binding path fills the shared row layout. Tapping
 * a row starts HouseDetailCompanyActivity with the entity as a Parcelable, guarded by a 500 ms tap
 * filter kept in lastClickTime. getItemCount and getItemViewType must agree on where the footer
 * sits.
 */
package ellero.gsf.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import org.json.JSONArray
import org.json.JSONObject

import ellero.gsf.R
import ellero.gsf.activity.HouseDetailCompanyActivity
import ellero.gsf.entity.MainHousesEntity

import unnamed.GlideUtils

/*
*
* 房源列表适配器
* 使用泛型封装 实现多种类型数据适配 多种布局展示
*
* */
class HouseDetailAdapter<T>(
        private var mData: List<T>,
        private val dataType: Int,
        var context: Activity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * TYPE_ values are what getItemViewType returns and what onCreateViewHolder switches on.
     * DATA_TYPE_ values tell onBindViewHolder which class every element of mData is, and an
     * element of another class throws ClassCastException at its cast.
     */
    companion object {
        //        条目类型
        private const val TYPE_CONTENT = 0
        private const val TYPE_BOTTOM = 1

        //        数据类型
        const val DATA_TYPE_NEW = 0
        const val DATA_TYPE_AGENT = 1
        const val DATA_TYPE_NICE = 2
        const val DATA_TYPE_PERSONAL = 3
    }

    /**
     * Time of the last accepted row tap, shared by every row, so a tap on any row within 500 ms of
     * it is dropped.
     */
    private var lastClickTime: Long = 0

    //    显示长度
    private var mShowCount: Int = 3
    /**
     * Whether getItemCount adds one row after the shown content rows for the show-more footer.
     */
    private var mHasFooterView: Boolean = true

    /**
     * Delegates to the primary constructor first, which keeps the defaults of three rows and a
     * footer, then replaces both with the caller's values.
     */
    constructor(data: List<T>, showCount: Int, hasFooterView: Boolean, dataType: Int, context: Activity) : this(data, dataType, context) {
        mShowCount = showCount
        mHasFooterView = hasFooterView
    }

    override fun getItemCount(): Int {
        // Empty data shows nothing, not even the footer; otherwise the count comes from
        // mShowCount, capped at mData.size.
        return if (mData.isNotEmpty()) {
            if (mHasFooterView) {
                minOf(mShowCount, mData.size) + 1
            } else {
                minOf(mShowCount, mData.size)
            }
        } else {
            0
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {
        if (holder != null) {
            // Clears Glide's pending request for the row's image, so a load started for an earlier
            // row cannot land on the reused view.
            Glide.clear((holder as? MainHousesViewHolder)?.itemImage ?: holder.itemView)
        }
        super.onViewRecycled(holder)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches on the view type at the holder's adapter position, so content rows get entity
        // data and the footer only gets its click listener.
        if (getItemViewType(holder.adapterPosition) == TYPE_CONTENT) {

            // Normalises every supported element into a DetailEntityNew. An agent element, for
            // example, supplies its id, names, picture, price, point and status in that order, so
            // the rest of the method reads one set of hou_ fields whatever dataType is.
            val den = when (dataType) {
                DATA_TYPE_NEW -> {
                    mData[holder.adapterPosition] as MainHousesEntity.DetailEntityNew
                }
                DATA_TYPE_AGENT -> {
                    val detailEntityAgent: MainHousesEntity.DetailEntityAgent = mData[holder.adapterPosition] as MainHousesEntity.DetailEntityAgent
                    MainHousesEntity.DetailEntityNew(detailEntityAgent.areaName, detailEntityAgent.areaName,
                            detailEntityAgent.agent_id,
                            detailEntityAgent.agent_names,
                            detailEntityAgent.agent_pic,
                            detailEntityAgent.agent_pirce,
                            detailEntityAgent.agent_point,
                            detailEntityAgent.agent_status
                    )
                }
                DATA_TYPE_NICE -> {
                    val detailEntityNice: MainHousesEntity.DetailEntityNice = mData[holder.adapterPosition] as MainHousesEntity.DetailEntityNice
                    MainHousesEntity.DetailEntityNew(detailEntityNice.areaName, detailEntityNice.areaName,
                            detailEntityNice.quality_id,
                            detailEntityNice.quality_names,
                            detailEntityNice.quality_pic,
                            detailEntityNice.quality_pirce,
                            detailEntityNice.quality_point,
                            detailEntityNice.quality_status
                    )
                }
                // A personal post has no point text or status of its own, so a blank string and
                // the constant 1 fill those slots; its point line is built from the personal
                // entity below and its status view is hidden.
                DATA_TYPE_PERSONAL -> {
                    val personalEntity: MainHousesEntity.DetailEntityPersonal = mData[holder.adapterPosition] as MainHousesEntity.DetailEntityPersonal
                    MainHousesEntity.DetailEntityNew(personalEntity.areaName, personalEntity.areaName,
                            personalEntity.user_post_id,
                            personalEntity.user_post_title,
                            personalEntity.user_pics,
                            personalEntity.user_post_pirce,
                            "",
                            1
                    )
                }
                else -> {
                    mData[holder.adapterPosition] as MainHousesEntity.DetailEntityNew
                }
            }
            // Smart-casts the holder; content positions only get MainHousesViewHolder from
            // onCreateViewHolder, so the fields below are reachable.
            holder as MainHousesViewHolder
//            图片
            holder.itemImage.tag = den.hou_pic
            if (holder.itemImage.tag != null && holder.itemImage.tag == den.hou_pic) {
                // findPicUrl turns the stored JSON text into the first image's url before
                // GlideUtils loads it into the row.
                GlideUtils.loadImageView(findPicUrl(den.hou_pic!!), holder.itemImage)
            } else {
                holder.itemImage.setImageDrawable(context.getDrawable(R.mipmap.img_default_house))
            }
//            标题
            holder.itemTitle.text = den.hou_names
//            状态
            if (dataType == DATA_TYPE_PERSONAL) {
                // Personal rows build the point line from floor, area name and size read from the
                // original element, since those fields are not passed into the normalised entity.
                val personalEntity: MainHousesEntity.DetailEntityPersonal = mData[holder.adapterPosition] as MainHousesEntity.DetailEntityPersonal
                holder.itemStatus.visibility = View.GONE
                holder.itemPoint.text = "${personalEntity.user_post_floor} | ${personalEntity.areaName} | ${personalEntity.user_post_area}m²"
            } else {
                holder.itemStatus.visibility = View.VISIBLE
                // Maps status 0, 1 and 2 to the labels on sale, pending sale and sold out, with a
                // red, green or plain frame; any other value changes neither the text nor the
                // background.
                when (den.hou_status) {
                    0 -> {
                        holder.itemStatus.text = "在售"
                        holder.itemStatus.setBackground(context.getDrawable(R.drawable.shape_red_frame))
                    }
                    1 -> {
                        holder.itemStatus.text = "待售"
                        holder.itemStatus.setBackground(context.getDrawable(R.drawable.shape_green_frame))
                    }
                    2 -> {
                        holder.itemStatus.text = "售罄"
                        holder.itemStatus.setBackground(context.getDrawable(R.drawable.shape_background_frame))
                    }
                }

//            房源描述
                holder.itemPoint.text = den.hou_point
            }

//            房源价格
            holder.itemPrice.text = "${den.hou_pirce}元/㎡"

            /*跳转房源详情*/
            holder.itemView.setOnClickWithFilterListener {
                // The target activity must read "data_type" from the intent and the entity from
                // the "house_data" bundle under "mData"; den is the entity captured when this row
                // was bound.
                val intent = Intent(context, HouseDetailCompanyActivity::class.java)
                val bundle = Bundle()
                intent.putExtra("data_type", dataType)
                bundle.putParcelable("mData", den)
                intent.putExtra("house_data", bundle)
                context.startActivity(intent)
            }
        } else {
//            显示更多
//            点击监听器
            holder.itemView.setOnClickListener {
                // Grows the limit by three. With ten items it goes from 3 to 6, so getItemCount
                // goes from 4 to 7 and the footer moves to position 6; notifyDataSetChanged
                // rebinds everything so both counts agree. The limit keeps growing past the data
                // size and the footer stays.
                mShowCount += 3

                notifyDataSetChanged()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits after the shown rows. With mShowCount 3, enough data and a footer, the
        // count is 4: positions 0–2 are content and 3 is "show more". Without a footer, the count
        // stops before it, so this index is never reached.
        return if (position == minOf(mShowCount, mData.size)) TYPE_BOTTOM else TYPE_CONTENT
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CONTENT) {
            // Inflating with no parent means the root's XML layout params are not applied here;
            // RecyclerView assigns default params when it adds the view.
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_recommend, null, false)
            MainHousesViewHolder(view)
        } else {
            val view: TextView = LayoutInflater.from(context).inflate(R.layout.item_show_more, null, false) as TextView
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Margins set in code are raw pixels, not dp, so the gap varies with screen density.
            params.marginStart = 30
            params.marginEnd = 30
            view.layoutParams = params
            ShowMoreViewHolder(view)
        }
    }

//    带防重复点击的View点击监听

    private fun View.setOnClickWithFilterListener(listener: () -> Unit) {
        // Every row tap goes through clickWithFilter, which may drop it before listener runs.
        setOnClickListener {
            clickWithFilter { listener.invoke() }
        }
    }

    private fun clickWithFilter(listener: () -> Unit) {
        // An accepted tap at 1000 ms drops a tap at 1300 ms but accepts one at 1600 ms. Dropped
        // taps do not move lastClickTime, so the window is measured from the last accepted tap.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        listener.invoke()
    }

    /**
     * Reads only the first element's "url". A blank field or an empty array gives "", and so does
     * a first object without "url" (from optString).
     */
    private fun findPicUrl(json: String): String {
        // A blank string is parsed as an empty array; any other text that is not a JSON array
        // makes the JSONArray constructor throw JSONException.
        val jsonArray = JSONArray(json.ifBlank { "[]" })
        val jsonObject: JSONObject = jsonArray.optJSONObject(0) ?: return ""
        return jsonObject.optString("url")
    }

    class MainHousesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, so item_recommend must contain all five ids or
         * construction fails.
         */
        val itemImage: ImageView = itemView.findViewById(R.id.iv_item_image)
        val itemTitle: TextView = itemView.findViewById(R.id.tv_item_title)
        val itemStatus: TextView = itemView.findViewById(R.id.tv_item_status)
        val itemPoint: TextView = itemView.findViewById(R.id.tv_item_point)
        val itemPrice: TextView = itemView.findViewById(R.id.tv_item_price)
    }

    /**
     * The footer holder keeps only the inflated TextView; its click listener is attached in
     * onBindViewHolder.
     */
    class ShowMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /*设置显示数量*/
    fun setShowCount(showCount: Int) {
        /**
         * Neither setter calls notifyDataSetChanged, so a new limit or footer choice shows only
         * after the caller refreshes the list.
         */
        mShowCount = showCount
    }

    /*设置是否添加查看更多*/
    fun hasFooterView(hasFooterView: Boolean) {
        mHasFooterView = hasFooterView
    }
}
