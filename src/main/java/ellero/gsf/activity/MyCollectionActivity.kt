/*
 * Shows the user's collected listings in a vertical RecyclerView and lets each one be removed.
 * initView builds an anonymous adapter over the shared mData list and attaches it, and initData
 * fetches the collection through NetWorks.myCollect and replaces mData's contents. The fetch
 * callback and each row's remove callback both change mData and then call notifyDataSetChanged on
 * mAdapter, so initView must assign mAdapter before either callback runs.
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

import java.util.ArrayList

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MyCollectEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration
import ellero.gsf.widget.TitleView

import unnamed.GlideUtils

class MyCollectionActivity : BaseActivity() {

    /**
     * Lateinit, so reading it before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<MyCollectionViewHolder>
    /**
     * Single backing list shared by the adapter and both network callbacks; it starts empty, so no
     * rows show until myCollect answers.
     */
    private val mData: MutableList<MyCollectEntity> = ArrayList()

    override fun initListener() {

        findViewById<TitleView>(R.id.title_my_collection).mLeftButton.setOnClickListener { finish() }
    }

    override fun getLayout(): Int = R.layout.activity_my_collection

    override fun initView() {
        mAdapter = object : RecyclerView.Adapter<MyCollectionViewHolder>() {

            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyCollectionViewHolder {
                // With a null parent, the item layout's root layout params are not resolved
                // against the RecyclerView, which is the lint warning suppressed above.
                return MyCollectionViewHolder(layoutInflater.inflate(R.layout.item_my_collection, null, false))
            }

            override fun getItemCount(): Int = mData.size

            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: MyCollectionViewHolder, position: Int) {
                // The entity is captured here, so the click handler below removes this object
                // rather than whatever sits at this index later.
                val itemData = mData[holder.adapterPosition]
                holder.itemTime.text = formatDate(itemData.addtime)
                holder.itemCollectButton.setOnClickWithFilterListener {
                    // When the delete request answers, its errMsg is toasted, the same entity is
                    // removed from mData by equality, and every row is redrawn.
                    NetWorks.delCollectForId(itemData.collect_id.toString()) {
                        Toast.makeText(this@MyCollectionActivity, it.errMsg, Toast.LENGTH_SHORT).show()
                        mData.remove(itemData)
                        mAdapter.notifyDataSetChanged()
                    }
                }
                holder.itemTitle.text = itemData.collect_names
                holder.itemPrice.text = "${itemData.hou_pirce}元"
                // Status codes "0", "1" and "2" map to sale-status labels; any other value leaves
                // the field empty.
                holder.itemStatus.text = when (itemData.hou_status) {
                    "0" -> "在售"
                    "1" -> "待售"
                    "2" -> "售罄"
                    else -> ""
                }
                GlideUtils.loadImageView(findPicUrlFirst(itemData.hou_pic), holder.itemImage)
            }
        }
        findViewById<RecyclerView>(R.id.rv_my_collection).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_my_collection).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.rv_my_collection).addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        NetWorks.myCollect {
            // Clearing first makes a reload replace the list instead of appending duplicates.
            mData.clear()
            mData.addAll(it.data)
            mAdapter.notifyDataSetChanged()
        }
    }

    inner class MyCollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemTime: TextView = itemView.findViewById(R.id.tv_item_my_collect_time)
        val itemCollectButton: TextView = itemView.findViewById(R.id.tv_item_my_collect_cancel_collect)
        val itemImage: ImageView = itemView.findViewById(R.id.iv_item_my_collect_image)
        val itemTitle: TextView = itemView.findViewById(R.id.tv_item_my_collect_title)
        val itemPrice: TextView = itemView.findViewById(R.id.tv_item_my_collect_price)
        val itemStatus: TextView = itemView.findViewById(R.id.tv_item_my_collect_status)
    }
}
