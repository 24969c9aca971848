/*
 * Shows the user's subscribed houses as a list and lets them cancel a subscription from any row.
 * initData fetches the list through NetWorks.mySubscribe and replaces the contents of mData. The
 * anonymous adapter built in initView reads rows from that same list. Each cancel button sends
 * NetWorks.delSubscribeForId and may remove its row from mData before refreshing. Because mAdapter
 * is lateinit, initView must run before the fetch callback fires.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import kotlinx.android.synthetic.main.activity_my_subscribe.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MySubscribeEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration

import unnamed.GlideUtils

class MySubscribeActivity : BaseActivity() {
    /**
     * This is the adapter's only backing list, and both network callbacks change it. Each change
     * is followed by notifyDataSetChanged so that the row count stays in step.
     */
    val mData: MutableList<MySubscribeEntity> = mutableListOf()
    /**
     * This is assigned in initView. If it is read earlier, for example by a fetch callback, it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<MySubscribeViewHolder>

    override fun getLayout(): Int = R.layout.activity_my_subscribe

    override fun initView() {
        mAdapter = object : RecyclerView.Adapter<MySubscribeViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MySubscribeViewHolder {
                // The item is inflated with a null parent, so the root's layout params from
                // item_my_subscribe are not resolved against the RecyclerView.
                val view = layoutInflater.inflate(R.layout.item_my_subscribe, null, false)
                return MySubscribeViewHolder(view)
            }

            override fun getItemCount(): Int = mData.size

            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: MySubscribeViewHolder, position: Int) {
                // The click lambda below captures entity, so a cancel request is sent for the book
                // that was bound here. Rebinding the holder installs a new listener.
                val entity = mData[holder.adapterPosition]
                holder.itemTime.text = formatDate(entity.addtime)
                // Cancel the subscription, then drop the item from the list
                holder.itemSubscribeButton.setOnClickWithFilterListener {
                    NetWorks.delSubscribeForId(entity.book_id.toString()) {
                        Toast.makeText(this@MySubscribeActivity, it.errMsg, Toast.LENGTH_SHORT)
                                .show()
                        // Removes the first element equal to entity rather than an index, so the
                        // right item goes even if rows shifted while the request was pending. A
                        // refused cancel keeps it.
                        if (it.error) mData.remove(entity)
                        // This runs whether or not a row was removed, so every visible row is
                        // rebound each time.
                        mAdapter.notifyDataSetChanged()
                    }
                }
                holder.itemTitle.text = entity.book_name
                // The price text has the yuan suffix appended, so "120" is shown as "120元".
                holder.itemPrice.text = entity.hou_pirce + "元"
                // Sale status code of the house
                holder.itemStatus.text = when (entity.hou_status) {
                    "0" -> "在售"
                    "1" -> "待售"
                    "2" -> "售罄"
                    else -> ""
                }
                // Only the URL that findPicUrlFirst extracts from hou_pic is loaded into the
                // image.
                GlideUtils.loadImageView(
                        findPicUrlFirst(entity.hou_pic),
                        holder.itemImage)
            }

        }
        rv_my_subscribe.adapter = mAdapter
        rv_my_subscribe.layoutManager = LinearLayoutManager(applicationContext)
        // A new decoration is added on each call, so calling initView twice would stack the
        // spacing.
        rv_my_subscribe.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        NetWorks.mySubscribe {
            // Clearing the list first means a repeat load replaces the rows instead of duplicating
            // them.
            mData.clear()
            mData.addAll(it.data)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        title_my_subscribe.mLeftButton.setOnClickWithFilterListener {
            finish()
        }
    }

    /**
     * The views are looked up once when the holder is created, so binding only sets values.
     */
    inner class MySubscribeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemTime: TextView = itemView.findViewById(R.id.tv_item_my_subscribe_time)
        val itemSubscribeButton: TextView = itemView.findViewById(R.id.tv_item_my_subscribe_cancel_subscribe)
        val itemImage: ImageView = itemView.findViewById(R.id.iv_item_my_subscribe_image)
        val itemTitle: TextView = itemView.findViewById(R.id.tv_item_my_subscribe_title)
        val itemPrice: TextView = itemView.findViewById(R.id.tv_item_my_subscribe_price)
        val itemStatus: TextView = itemView.findViewById(R.id.tv_item_my_subscribe_status)
    }
}
