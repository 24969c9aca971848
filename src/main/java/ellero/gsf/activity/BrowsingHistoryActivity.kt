/*
 * Lists the houses the user has viewed and opens the detail screen for a tapped one. initData asks
 * NetWorks.getRecord for the history, parses its data text into JsonObject rows kept in
 * mHistoryData, and refreshes the list. The adapter from initView shows each row's hou_names. On a
 * tap it converts that same JSON into MainHousesEntity.DetailEntityNew for
 * HouseDetailCompanyActivity. The title bar's left button closes the screen.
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
import kotlinx.android.synthetic.main.activity_browsing_history.*

import com.google.gson.Gson
import com.google.gson.JsonObject

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration

class BrowsingHistoryActivity : BaseActivity() {
    override fun initView() {
        // rv and rv_browsing_histories resolve the same view id, so the adapter set through one
        // and the layout manager and decoration set through the other all apply to one list.
        val rv = findViewById<RecyclerView>(R.id.rv_browsing_histories)

        val adapter = object : RecyclerView.Adapter<BrowsingHistoryViewHolder>() {
            override fun getItemCount(): Int {
                return mHistoryData.size
            }

            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BrowsingHistoryViewHolder {
                // Inflated with a null parent, so the root's layout_ attributes are not applied;
                // the cast in onBindViewHolder needs this layout's root to be a TextView.
                val view = layoutInflater.inflate(R.layout.item_browsing_history, null, false)
                return BrowsingHistoryViewHolder(view)
            }

            override fun onBindViewHolder(holder: BrowsingHistoryViewHolder, position: Int) {
                // Each row opens the house it names, with the type the detail screen was opened
                // with; the listener is set again on each bind because holders are reused.
                val house = mHistoryData[position]
                (holder.itemView as TextView).text = house["hou_names"].asString
                holder.itemView.setOnClickListener {
                    val bundle = Bundle()
                    // The whole row object is converted and passed as a Parcelable under mData,
                    // inside a Bundle sent as the house_data extra.
                    bundle.putParcelable("mData", Gson().fromJson(house, MainHousesEntity.DetailEntityNew::class.java))
                    startActivity(
                        Intent(
                            applicationContext,
                            HouseDetailCompanyActivity::class.java
                        ).putExtra("data_type", listOf("xin", "zhong", "you", "ge").indexOf(house["type"].asString))
                            .putExtra("house_data", bundle)
                    )
                }
            }
        }

        rv.adapter = adapter

        rv_browsing_histories.layoutManager = LinearLayoutManager(applicationContext)

        rv_browsing_histories.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        NetWorks.getRecord {
            // A result whose error is false only shows errMsg as a toast; the list is filled only
            // when error is true.
            if (!it.error){
                Toast.makeText(this,it.errMsg,Toast.LENGTH_SHORT).show()
            } else {
                // data is the JSON text of the viewed houses, the latest first.
                mHistoryData.addAll(Gson().fromJson(it.data, Array<JsonObject>::class.java))
                rv_browsing_histories.adapter.notifyDataSetChanged()
            }

        }
    }

    override fun initListener() {
        // The left button of the title bar finishes this activity.
        title_browsing_history.mLeftButton.setOnClickListener {
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_browsing_history

    /**
     * History rows are kept as raw JSON, so the same object both labels a row and is converted for
     * the detail screen; each load appends to this list, and nothing here clears it.
     */
    val mHistoryData = mutableListOf<JsonObject>()

    /**
     * Plain holder with no fields of its own; binding reads and writes itemView directly.
     */
    inner class BrowsingHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
