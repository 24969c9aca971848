package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.activity_my_order.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration

/**
 * Screen for the user's orders. A tapped row opens HouseDetailCompanyActivity.
 */
class MyOrderActivity : BaseActivity() {
    override fun initView() {
        rv_my_order.adapter = object : RecyclerView.Adapter<MyOrderViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyOrderViewHolder {
                // With a null parent, the root layout params from item_my_order are not applied.
                return MyOrderViewHolder(layoutInflater.inflate(R.layout.item_my_order, null, false))
            }

            override fun getItemCount(): Int {
                return 0
            }

            override fun onBindViewHolder(holder: MyOrderViewHolder, position: Int) {
                holder.itemView.setOnClickListener {
                    // No extras are put on this intent.
                    startActivity(Intent(applicationContext, HouseDetailCompanyActivity::class.java))
                }
            }
        }
        rv_my_order.layoutManager = LinearLayoutManager(applicationContext)
        rv_my_order.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        NetWorks.my("order") {

        }
    }

    override fun initListener() {
        // Plain setOnClickListener here, not the filtered listener used for the title button in
        // MyHouseTypeActivity.
        title_my_order.mLeftButton.setOnClickListener {
            finish()
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_my_order
    }

    inner class MyOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
