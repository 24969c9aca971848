/*
 * Runs the house search screen, which has a keyword box, past keywords, a result list and
 * new-house recommendations. initView builds the adapters over lists the activity owns. initData
 * reads the intent, restores saved keywords, may start a type-and-price search and loads
 * recommendations. initListener wires the input, cancel and clear actions. Every search replies
 * into showSearchReply, which fills the result list and switches which views are shown, and the
 * keyword list is saved on clear and in onDestroy.
 */
package ellero.gsf.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.textColor
import ellero.gsf.R
import ellero.gsf.adapter.HouseDetailAdapter
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.BaseEntity
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.SharedPreferencesUtils
import ellero.gsf.utils.SystemUtils
import ellero.gsf.widget.SpaceItemDecoration

class SearchActivity : BaseActivity() {
    /**
     * Backs rv_search_histories with plain TextView rows over mSearchHistories.
     */
    private lateinit var mSearchHistoriesAdapter: RecyclerView.Adapter<SearchViewHolder>
    internal lateinit var mSearchResponseAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew>
    private lateinit var mNewHouseRecommendAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew>

    /**
     * Past keywords in the order they were entered; the same keyword can appear more than once
     * because each typed search appends.
     */
    internal val mSearchHistories = ArrayList<String>()
    private val mNewHouseRecommendData = ArrayList<MainHousesEntity.DetailEntityNew>()
    /**
     * Replaced as a whole by each search reply rather than added to.
     */
    internal val mSearchResponseData = ArrayList<MainHousesEntity.DetailEntityNew>()

    private lateinit var mSearchCity: String
    /**
     * Sent with every keyword search; a history-row search uses it too.
     */
    internal var mSearchCityId: Int = 0

    override fun getLayout() = R.layout.activity_search

    /**
     * Both stay empty unless the intent marks a buy search, so the type-and-price search only runs
     * for that case.
     */
    private var mSearchType = ""
    private var mSearchPrice = ""

    override fun initView() {
        // Both house adapters start with 10 as the count passed here; showSearchReply later passes
        // the result size instead.
        mNewHouseRecommendAdapter = HouseDetailAdapter(mNewHouseRecommendData, 10, false, HouseDetailAdapter.DATA_TYPE_NEW, this)
        mSearchResponseAdapter = HouseDetailAdapter(mSearchResponseData, 10, false, HouseDetailAdapter.DATA_TYPE_NEW, this)

        mSearchHistoriesAdapter = object : RecyclerView.Adapter<SearchViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SearchViewHolder {
                val itemView = TextView(applicationContext)
                itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.textSize = 16f
                itemView.textColor = resources.getColor(R.color.defaultTextColor)
                return SearchViewHolder(itemView)
            }

            override fun getItemCount(): Int {
                return mSearchHistories.size
            }

            override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
                val textView = holder.itemView as TextView
                // A history row reruns its keyword but does not add it to the history again.
                setOnClickWithFilterListener(holder.itemView) {
                    // The text is read when the row is clicked, so a recycled row searches for
                    // whatever it currently shows.
                    val string = (holder.itemView as TextView).text.toString()
                    et_input_search_key.setText(string)
                    NetWorks.searchHouse(string, mSearchCityId, ::showSearchReply)
                }
                textView.text = mSearchHistories[holder.adapterPosition]
            }

        }

        rv_house_recommend.adapter = mNewHouseRecommendAdapter
        rv_house_recommend.layoutManager = LinearLayoutManager(application)
        rv_house_recommend.addItemDecoration(SpaceItemDecoration(0, 20))

        rv_search_histories.adapter = mSearchHistoriesAdapter
        rv_search_histories.layoutManager = LinearLayoutManager(applicationContext)
        rv_search_histories.addItemDecoration(SpaceItemDecoration(0, 20))

        rv_search_response.adapter = mSearchResponseAdapter
        rv_search_response.layoutManager = LinearLayoutManager(applicationContext)
        rv_search_response.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        mSearchCity = intent.getStringExtra("city")
        // Falls back to 792 when the caller gives no city_id.
        mSearchCityId = intent.getIntExtra("city_id", 792)
        mIsBuySearch = intent.getBooleanExtra("is_buy", false)

        if(mIsBuySearch){
            mSearchType = intent.getStringExtra("type")
            mSearchPrice = intent.getStringExtra("price")
        }

        // Needs both values non-empty, so a buy search missing either one only shows history and
        // recommendations.
        if(!TextUtils.isEmpty(mSearchType) && !TextUtils.isEmpty(mSearchPrice)){
            NetWorks.searchHouseForTypeAndPrice(mSearchType, mSearchPrice, ::showSearchReply)
        }

        // The saved keywords are appended after anything already in the list; nothing is added
        // when no value is stored.
        val list = SharedPreferencesUtils.getParam("search_histories") as ArrayList<String>?
        if (list != null) {
            mSearchHistories.addAll(list)
        }
        NetWorks.getHousesNew {
            // A reply whose error flag is set is the one whose data is shown here, the same test
            // that showSearchReply uses.
            if (it.error) {
                mNewHouseRecommendData.addAll(it.data.info)
                mNewHouseRecommendAdapter.notifyDataSetChanged()
            } else {
                Toast.makeText(this@SearchActivity, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initListener() {
        // Runs for any editor action, but the keyboard is hidden only for the search action;
        // returning true marks the action as consumed.
        et_input_search_key.setOnEditorActionListener { _, actionId, _ ->
            val searchKey = et_input_search_key.text.toString()
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 先隐藏键盘
                SystemUtils.hideKeyboardFrom(this@SearchActivity)
            }
            if (TextUtils.isEmpty(searchKey)) {
                Toast.makeText(this@SearchActivity, "请输入搜索关键词", Toast.LENGTH_SHORT).show()
            } else {
                // The history is saved to preferences only on clear or in onDestroy, not here.
                mSearchHistories.add(searchKey)
                mSearchHistoriesAdapter.notifyDataSetChanged()
                NetWorks.searchHouse(searchKey, mSearchCityId, ::showSearchReply)
            }
            true
        }
        tv_search_cancel.setOnClickListener {
            // While results are shown, cancel goes back to the history list with an empty box;
            // otherwise it closes the screen.
            if (rv_search_response.visibility == View.VISIBLE) {
                rv_search_response.visibility = View.GONE
                rv_search_histories.visibility = View.VISIBLE
                et_input_search_key.text.clear()
            } else {
                this@SearchActivity.finish()
            }
        }
        setOnClickWithFilterListener(iv_search_histories_delete) {
            mSearchHistories.clear()
            // Saves the now empty list at once, so the history stays cleared even if onDestroy
            // does not run.
            SharedPreferencesUtils.setParam("search_histories", mSearchHistories)
            mSearchHistoriesAdapter.notifyDataSetChanged()
        }
    }

    /** Shows a search reply, whichever of the three searches (history row, typed key, buy by condition) made it. */
    private fun showSearchReply(it: BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>) {
        if (it.error) {
            // An empty result shows the nothing-found view and the recommendation
            // label in place of the response list; a found one the other way round.
            if (it.data.info.isEmpty()) {
                fl_search_nothing.visibility = View.VISIBLE
                tv_search_new_house_recommend.visibility = View.VISIBLE
                rv_search_response.visibility = View.GONE
            } else {
                rv_search_response.visibility = View.VISIBLE
                fl_search_nothing.visibility = View.GONE
                tv_search_new_house_recommend.visibility = View.GONE
                // Clearing first stops results from an earlier search from mixing with this one.
                mSearchResponseData.clear()
                mSearchResponseData.addAll(it.data.info)
                mSearchResponseAdapter.setShowCount(it.data.info.size)
                mSearchResponseAdapter.notifyDataSetChanged()
            }
            // History is hidden after any reply with the flag set, whether or not it found houses.
            rv_search_histories.visibility = View.GONE
        } else {
            Toast.makeText(this@SearchActivity, it.errMsg, Toast.LENGTH_SHORT).show()
        }
    }

    private var mIsBuySearch = false

    override fun onDestroy() {
        super.onDestroy()
        // Saved after super.onDestroy, so any keyword added during this screen's life is kept for
        // the next visit.
        SharedPreferencesUtils.setParam("search_histories", mSearchHistories)
    }

    inner class SearchViewHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView)

}
