/*
 * Shows the house types under one house id as a list of cards, each with delete and edit actions.
 * initData reads "hou_id" from the launching intent, fetches the list through NetWorks and
 * replaces mData. The lazily built adapter reads mData for its count and rows. A delete calls the
 * server and, when the response's error flag is true, drops the matching entries from mData and
 * refreshes. An edit opens AddHouseTypeActivity with the same hou_id and the row's entity.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import kotlinx.android.synthetic.main.activity_my_house_type.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MasterHouseTypeEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration

import unnamed.GlideUtils

class MyHouseTypeActivity : BaseActivity() {

    /**
     * Set in initData before the list request is sent, so every row bound from that response
     * already holds the real id for the edit action.
     */
    private var mHouId = ""

    /**
     * Backing list shared by the adapter and both network callbacks; each change to it is followed
     * by notifyDataSetChanged so the shown rows match its contents.
     */
    private val mData = mutableListOf<MasterHouseTypeEntity>()

    /**
     * Built lazily so the delete callback inside onBindViewHolder can name mAdapter itself to
     * refresh after removing a row.
     */
    private val mAdapter: RecyclerView.Adapter<HouseTypeViewHolder> by lazy {
        object : RecyclerView.Adapter<HouseTypeViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): HouseTypeViewHolder {
                // Inflated without a parent, so the item root's layout params are not applied
                // against the RecyclerView; the lint warning for this is suppressed above.
                val inflate = layoutInflater.inflate(R.layout.item_house_type_manager, null, false)
                return HouseTypeViewHolder(inflate)
            }

            override fun getItemCount(): Int {
                return mData.size
            }

            override fun onBindViewHolder(holder: HouseTypeViewHolder, position: Int) {
                // The entity read here is captured by the delete and edit lambdas below, so a tap
                // acts on the entity this row was last bound to.
                val data = mData[holder.adapterPosition]
                holder.itemTitle.text = data.hou_names
                holder.itemHouseTypeDetail.text = data.hou_size_info
                holder.itemPrice.text = data.hou_ses_price.toString()
                holder.itemDetail.text = data.hou_ses_feat
                holder.itemDelete.setOnClickWithFilterListener {
                    // The server's reply arrives in this callback, and its errMsg is toasted
                    // whatever the outcome.
                    NetWorks.deleteHouseType(data.hou_ses_id.toString()) {
                        Toast.makeText(this@MyHouseTypeActivity, it.errMsg, Toast.LENGTH_SHORT).show()
                        // Remove through the iterator so the list can be changed while walking it;
                        // a refused delete keeps the row.
                        val iterator = mData.iterator()
                        // With the flag true, the walk does not stop at the first match: every
                        // entry sharing this hou_ses_id is removed, and the list refreshes once
                        // per removal.
                        while (it.error && iterator.hasNext()) {
                            if (iterator.next().hou_ses_id == data.hou_ses_id) {
                                iterator.remove()
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // Only the first picture found in hou_ses_pic is shown. On an empty result the
                // image view is cleared, so a reused row shows no earlier picture.
                val picUrl = findPicUrlFirst(data.hou_ses_pic)
                if (picUrl.isNotEmpty()) {
                    GlideUtils.loadImageView(picUrl, holder.itemImage)
                } else holder.itemImage.setImageDrawable(null)
                holder.itemEdit.setOnClickWithFilterListener {
                    // The entity goes inside a nested Bundle under "data", next to the plain
                    // "hou_id" extra, so the editor gets both the parent id and the row being
                    // edited.
                    startActivity(Intent(applicationContext, AddHouseTypeActivity::class.java).apply {
                        val bundle = Bundle()
                        putExtra("hou_id", mHouId)
                        bundle.putParcelable("data", data)
                        putExtra("data", bundle)
                    })
                }
            }
        }
    }

    override fun initView() {
        rv_my_house_type.adapter = mAdapter
        rv_my_house_type.layoutManager = LinearLayoutManager(applicationContext)
        rv_my_house_type.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        mHouId = intent.getStringExtra("hou_id")
        NetWorks.getHouseTypeList(mHouId) {
            // A response whose error flag is true is handled as the success case. The list is
            // cleared before adding, so a repeated fetch leaves no duplicates. Otherwise only
            // errMsg is shown and the old rows stay.
            if (it.error) {
                mData.clear()
                mData.addAll(it.data)
                mAdapter.notifyDataSetChanged()
            } else {
                Toast.makeText(this@MyHouseTypeActivity, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initListener() {
        title_my_house_type.mLeftButton.setOnClickWithFilterListener {
            finish()
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_my_house_type
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only fills them in.
     */
    inner class HouseTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemTitle: TextView = itemView.findViewById(R.id.tv_house_name)
        val itemHouseTypeDetail: TextView = itemView.findViewById(R.id.tv_item_my_house_detail)
        val itemPrice: TextView = itemView.findViewById(R.id.tv_item_price)
        val itemDetail: TextView = itemView.findViewById(R.id.tv_item_my_house_type_detail)
        val itemDelete: View = itemView.findViewById(R.id.ll_house_type_delete)
        val itemEdit: View = itemView.findViewById(R.id.ll_house_type_edit)
        val itemImage: ImageView = itemView.findViewById(R.id.iv_item_my_house_type_image)
    }
}
