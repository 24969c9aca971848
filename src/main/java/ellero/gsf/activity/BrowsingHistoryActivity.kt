package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_browsing_history.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.BaseEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration

class BrowsingHistoryActivity : BaseActivity() {
    override fun initView() {
        val rv = findViewById<RecyclerView>(R.id.rv_browsing_histories)

        val adapter = object : RecyclerView.Adapter<BrowsingHistoryViewHolder>() {
            override fun getItemCount(): Int {
                return mHistoryData.size
            }

            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BrowsingHistoryViewHolder {
                // With a null parent the item root's layout_* attributes are dropped; the
                // SuppressLint above silences the lint warning about this.
                val view = layoutInflater.inflate(R.layout.item_browsing_history, null, false)
                return BrowsingHistoryViewHolder(view)
            }

            override fun onBindViewHolder(holder: BrowsingHistoryViewHolder, position: Int) {
                // Every row opens the same detail screen whatever its position; the listener is
                // set again on each bind because holders are reused.
                holder.itemView.setOnClickListener {
                    startActivity(
                        Intent(
                            applicationContext,
                            HouseDetailCompanyActivity::class.java
                        )
                    )
                }
            }
        }

        rv.adapter = adapter

        // rv and rv_browsing_histories are the same RecyclerView, both found by
        // R.id.rv_browsing_histories.
        rv_browsing_histories.layoutManager = LinearLayoutManager(applicationContext)

        rv_browsing_histories.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        NetWorks.getRecord {
            if (!it.error){
                Toast.makeText(this,it.errMsg,Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun initListener() {
        title_browsing_history.mLeftButton.setOnClickListener {
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_browsing_history

    val mHistoryData = mutableListOf<BaseEntity<String>>()

    /**
     * Inner, so each holder keeps a reference to the activity; it holds nothing beyond itemView.
     */
    inner class BrowsingHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
