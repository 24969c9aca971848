/*
 * Lists the orders returned by NetWorks.myOrder, one text line per order, and opens the ordered
 * house's detail screen when a line is tapped. initView installs an anonymous adapter over
 * mOrderData. initData appends the fetched orders and refreshes that same adapter through
 * rv_my_order. A tap carries only the order's house id and name forward, packed as new-type house
 * data.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import kotlinx.android.synthetic.main.activity_my_order.*

import ellero.gsf.R
import ellero.gsf.adapter.HouseDetailAdapter
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.entity.MyOrderEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration

class MyOrderActivity : BaseActivity() {
    /**
     * Filled only by initData's callback; the adapter reads its size and items directly, so any
     * change needs a refresh of rv_my_order's adapter.
     */
    private val mOrderData = mutableListOf<MyOrderEntity>()

    override fun initView() {
        // The adapter is kept in no field of its own; initData reaches it again through
        // rv_my_order.adapter.
        rv_my_order.adapter = object : RecyclerView.Adapter<MyOrderViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyOrderViewHolder {
                return MyOrderViewHolder(layoutInflater.inflate(R.layout.item_my_order, null, false))
            }

            override fun getItemCount(): Int {
                return mOrderData.size
            }

            override fun onBindViewHolder(holder: MyOrderViewHolder, position: Int) {
                val order = mOrderData[position]
                (holder.itemView as TextView).text = "${order.hou_ses_name}  ${order.developers_name}  状态：${order.order_status}"
                holder.itemView.setOnClickListener {
                    // Opens the ordered house as the house lists do; fields an order lacks are passed
                    // empty, and the detail screen loads the rest by hou_id.
                    val bundle = Bundle()
                    bundle.putParcelable("mData", MainHousesEntity.DetailEntityNew("", "", order.hou_ses_id, order.hou_ses_name, null, 0, "", null))
                    startActivity(Intent(applicationContext, HouseDetailCompanyActivity::class.java)
                            .putExtra("data_type", HouseDetailAdapter.DATA_TYPE_NEW).putExtra("house_data", bundle))
                }
            }
        }
        rv_my_order.layoutManager = LinearLayoutManager(applicationContext)
        rv_my_order.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        NetWorks.myOrder {
            // As in the house-type list, a true error flag marks the response that carries data.
            // The orders are appended to what mOrderData already holds rather than replacing it.
            if (it.error) {
                mOrderData.addAll(it.data)
                rv_my_order.adapter.notifyDataSetChanged()
            } else {
                Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initListener() {
        title_my_order.mLeftButton.setOnClickListener {
            finish()
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_my_order
    }

    /**
     * Keeps no view references, since the whole row is the single TextView reached through
     * itemView.
     */
    inner class MyOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
