/*
 * Builds a screen of house listings: a top banner, an activity image, a visitor count, a news
 * headline, a row of shortcut buttons, a horizontal hot-rank row and four vertical house rows.
 * initData creates the house adapters and the button lists, starts one batched request through
 * requestData, and then loads or fetches the city list. initView attaches adapters and layout
 * managers, and initListener wires refresh, city picking, search and navigation. Network results
 * arrive as one list whose positions drive notifyData, which refills the backing lists on the UI
 * thread and notifies their adapters. mHasCityData and mSearchCityId carry the city picker's state
 * over to the search screen.
 */
package ellero.gsf.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.bingoogolapple.bgabanner.BGABanner

import org.json.JSONArray

import ellero.gsf.R
import ellero.gsf.activity.HouseDetailCompanyActivity
import ellero.gsf.activity.IssueHousePersonActivity
import ellero.gsf.activity.LoginActivity
import ellero.gsf.activity.NewHouseSellActivity
import ellero.gsf.activity.NewsActivity
import ellero.gsf.activity.SearchActivity
import ellero.gsf.activity.SelectHouseConditionActivity
import ellero.gsf.activity.ServiceActivity
import ellero.gsf.activity.WebViewActivity
import ellero.gsf.adapter.HouseDetailAdapter
import ellero.gsf.application.MainApplication
import ellero.gsf.base.BaseFragment
import ellero.gsf.entity.ActivityEntity
import ellero.gsf.entity.BaseEntity
import ellero.gsf.entity.BrowsingCountEntity
import ellero.gsf.entity.HotRankEntity
import ellero.gsf.entity.MainBannerEntity
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.entity.NewsListEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.SharedPreferencesUtils
import ellero.gsf.utils.StringUtils
import ellero.gsf.utils.SystemUtils
import ellero.gsf.widget.SpaceItemDecoration
import ellero.gsf.widget.citypicker.adapter.citypicker.CityPicker
import ellero.gsf.widget.citypicker.adapter.citypicker.adapter.OnPickListener
import ellero.gsf.widget.citypicker.adapter.citypicker.model.City

import unnamed.GlideUtils

/**
 * Fragment filled in by three hooks, initData, initView and initListener, plus notifyData for
 * network results; the two row adapters further down are property initializers, so they exist from
 * construction on.
 */
@Suppress("PrivatePropertyName")
class MainFragment : BaseFragment() {

    /**
     * 横向排列的布局管理器
     */
    private lateinit var mHorizontalLayoutManager: LinearLayoutManager
    /**
     * 垂直排列的布局管理器
     */
    private lateinit var mVerticalLayoutManager: LinearLayoutManager

    /**
     * Read each time it is used, so a login after the fragment was made is seen.
     */
    private val mUserInfo get() = SystemUtils.getUserInfo()

    /**
     * 城市信息是否准备完毕
     */
    var mHasCityData = false
    /** 选中城市的 id，未选时与搜索页的默认值相同 */
    private var mSearchCityId = 792

    /**
     * 热门板块数据集合
     */
    var mHotRankData = mutableListOf<HotRankEntity>()
    /**
     * Icons for the shortcut row; entry n pairs with mButtonsTitle entry n, and the row's click
     * handler maps positions by this order.
     */
    val mButtonsDrawable = mutableListOf<Drawable>()
    /**
     * Titles of the shortcut row; its size sets the row's item count, so mButtonsDrawable needs at
     * least as many entries.
     */
    val mButtonsTitle = mutableListOf<String>()
    /**
     * Backing lists for the four house rows; notifyData clears and refills each in place and then
     * notifies the matching adapter, so a refresh replaces rows rather than appending them.
     */
    private var mNewHouseData = mutableListOf<MainHousesEntity.DetailEntityNew>()
    private var mAgentHouseData = mutableListOf<MainHousesEntity.DetailEntityNew>()
    private var mNiceHouseData = mutableListOf<MainHousesEntity.DetailEntityNice>()
    private var mLikeHouseData = mutableListOf<MainHousesEntity.DetailEntityNew>()

    /**
     * Full banner image addresses, rebuilt on each banner result and handed to the banner as its
     * models.
     */
    private val mBannerUrl = mutableListOf<String>()

    /**
     * Adapters for the vertical rows, assigned in initData; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNewHouseHouseAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew>
    private lateinit var mAgentHouseAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew>
    private lateinit var mNiceHouseAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNice>
    private lateinit var mLikeHouseAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew>

    /**
     * 初始化Fragment的数据
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {

        // The second argument is DATA_TYPE_NICE only for the DetailEntityNice list. initView
        // attaches these lateinit adapters, so this must have run before it.
        mNewHouseHouseAdapter = HouseDetailAdapter(mNewHouseData, HouseDetailAdapter.DATA_TYPE_NEW, activity)
        mNiceHouseAdapter = HouseDetailAdapter(mNiceHouseData, HouseDetailAdapter.DATA_TYPE_NICE, activity)
        mAgentHouseAdapter = HouseDetailAdapter(mAgentHouseData, HouseDetailAdapter.DATA_TYPE_NEW, activity)
        mLikeHouseAdapter = HouseDetailAdapter(mLikeHouseData, HouseDetailAdapter.DATA_TYPE_NEW, activity)

        // Five icons and five titles are added in the same order; the button adapter's last
        // position opens the service screen and the others map to NewHouseSellActivity data types.
        mButtonsDrawable.apply {
            add(activity.getDrawable(R.mipmap.icon_new_house_sell))
            add(activity.getDrawable(R.mipmap.icon_nice_house))
            add(activity.getDrawable(R.mipmap.icon_agent_house))
            add(activity.getDrawable(R.mipmap.icon_person_house))
            add(activity.getDrawable(R.mipmap.icon_gs_service))
        }
        mButtonsTitle.apply {
            add("新房直卖")
            add("优质房源")
            add("中介精推")
            add("个人房源")
            add("贵上服务")
        }

        // Starts the batched request, whose results come back through notifyData.
        requestData()
        // A stored list lets the city picker open at once; otherwise the list is fetched, filtered
        // and stored, and mHasCityData stays false until that callback runs.
        val cityData = SharedPreferencesUtils.getParam("city_data") as ArrayList<*>?
        if (cityData == null) {
            NetWorks.getCityData {
                val cities = mutableListOf<City>()
                it.data.forEach {
                    // Keeps only entries whose areaName equals one of four fixed names; every
                    // other area is dropped before storing.
                    if (it.areaName == "上海市" || it.areaName == "浙江省" || it.areaName == "江苏省" || it.areaName == "贵州省") {
                        cities.add(it)
                    }
                }
                cities.forEach {
                    // Each kept city gets its pinyin field from StringUtils.getLetter before the
                    // list is saved, so the stored list already carries it.
                    it.pinyin = StringUtils.getLetter(it.areaName)

                }
                SharedPreferencesUtils.setParam("city_data", cities)
                // Set only after the list is saved, so the picker's gate in initListener opens
                // only once stored data exists.
                mHasCityData = true
            }
        } else {
            mHasCityData = true
        }
    }

    override fun getLayout() = R.layout.fragment_main

    /**
     * 根据请求类型获取到相应的数据
     * @param data 需要的数据集
     * @param index 对应的数据 index=0时： 获取当前活动
     *                       index=1时： 获取热门排行
     *                       index=2时： 获取新房直卖房源
     *                       index=3时： 获取中介精推房源
     *                       index=4时： 获取优质房源
     *                       index=5时： 获取喜欢的房源
     *                       index=6时： 获取访客数量
     *                       index=7时： 获取新闻信息
     *                       index=8时： 获取轮播图信息
     */
    fun notifyData(data: Any?, index: Int) {
        // The index is the result's position in the list from getMainData, so that list's order
        // must match the table above; an unknown index does nothing. Each branch casts data to the
        // type its position carries.
        when (index) {
            0 -> {
                val activityData = data as BaseEntity<List<ActivityEntity>>
                // Only the first activity is shown; an empty list leaves the image and its click
                // handler unchanged. A tap opens WebViewActivity with that activity's ad_url under
                // "url".
                if (activityData.data.isNotEmpty()) {
                    val first = activityData.data[0]
                    GlideUtils.loadImageView(
                        findPicUrlFirst(first.ad_pic),
                        view.findViewById(R.id.iv_activity_image) as ImageView
                    )
                    (view.findViewById(R.id.iv_activity_image) as ImageView).setOnClickWithFilterListener {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("url", first.ad_url)
                        startActivity(intent)
                    }
                }
            }
            1 -> {
                val hotEntity = data as BaseEntity<List<HotRankEntity>>
                // Clearing before adding makes each result replace the previous rows; the adapter
                // reads mHotRankData on its next bind.
                mHotRankData.clear()
                mHotRankData.addAll(hotEntity.data)
                mHotRankAdapter.notifyDataSetChanged()
            }
            2 -> {
                val newHouseData = data as BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>
                mNewHouseData.clear()
                mNewHouseData.addAll(newHouseData.data.info)
                mNewHouseHouseAdapter.notifyDataSetChanged()
            }
            3 -> {
                val agentHouseData =
                    data as BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNew>>
                mAgentHouseData.clear()
                mAgentHouseData.addAll(agentHouseData.data.info)
                mAgentHouseAdapter.notifyDataSetChanged()
            }
            4 -> {
                val niceHouseData =
                    data as BaseEntity<MainHousesEntity<MainHousesEntity.DetailEntityNice>>
                mNiceHouseData.clear()
                mNiceHouseData.addAll(niceHouseData.data.info)
                mNiceHouseAdapter.notifyDataSetChanged()
            }
            // Unlike indexes 2 to 4, this result's data is the list itself, not a MainHousesEntity
            // with an info field.
            5 -> {
                val likeHouseData =
                    data as BaseEntity<List<MainHousesEntity.DetailEntityNew>>
                mLikeHouseData.clear()
                mLikeHouseData.addAll(likeHouseData.data)
                mLikeHouseAdapter.notifyDataSetChanged()
            }
            6 -> {
                // Shows only the first entry's access_hits, so the result list must hold at least
                // one entry.
                val visitorData = data as BaseEntity<List<BrowsingCountEntity>>
                (view.findViewById(R.id.tv_visitor_count) as TextView).text =
                    visitorData.data[0].access_hits.toString()
            }
            7 -> {
                // Shows only the first headline in info, so that list must not be empty.
                val newsData = data as NewsListEntity
                (view.findViewById(R.id.tv_news) as TextView).text =
                    newsData.info[0].news_headline
            }
            8 -> {
                val mainBannerData = data as BaseEntity<List<MainBannerEntity>>
                mBannerUrl.clear()
                mainBannerData.data.forEach {
                    // Rewrites each entity's banner_url by prefixing a fixed host before copying
                    // it, so a relative path a.jpg becomes that host followed by /a.jpg.
                    it.banner_url = "http://img.example/${it.banner_url}"
                    mBannerUrl.add(it.banner_url)
                }
                (view.findViewById(R.id.bb_main_top) as BGABanner).setData(
                    mBannerUrl,
                    mutableListOf()
                )
            }
        }
    }

    /**
     * 一次性加载，批量请求
     */
    private fun requestData() {

        // The first callback gets the result list and posts each item to the UI thread with its
        // position as the notifyData index. A Kotlin for-loop variable is fresh on each pass, so
        // every posted block keeps its own i.
        NetWorks.getMainData({
            for (i in it.indices) {
                activity.runOnUiThread {
                    notifyData(it[i], i)
                }
            }
            true
        }, {
            // The second callback only stops the pull-to-refresh spinner if it is showing.
            if ((view.findViewById(R.id.srl_main_fragment) as SwipeRefreshLayout).isRefreshing) {
                (view.findViewById(R.id.srl_main_fragment) as SwipeRefreshLayout).isRefreshing =
                    false
            }
        }, {
            // The third callback gets a throwable: it prints the stack trace, shows a
            // network-error toast and stops the spinner, so a failed refresh does not leave it
            // spinning.
            it.printStackTrace()
            Toast.makeText(activity, "通信错误，请检查网络！", Toast.LENGTH_SHORT).show()
            if ((view.findViewById(R.id.srl_main_fragment) as SwipeRefreshLayout).isRefreshing) {
                (view.findViewById(R.id.srl_main_fragment) as SwipeRefreshLayout).isRefreshing =
                    false
            }
        })
    }

    /**
     * 初始化View和相关的样式
     */
    override fun initView() {
        // Each RecyclerView needs its own LayoutManager, because one instance can be attached to
        // only one RecyclerView; hence the separate managers below.
        mHorizontalLayoutManager = LinearLayoutManager(context)
        mHorizontalLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        mVerticalLayoutManager = LinearLayoutManager(context)
        // Vertical is LinearLayoutManager's default anyway. This manager goes to rv_recommend,
        // which shows the new-house list.
        mVerticalLayoutManager.orientation = LinearLayoutManager.VERTICAL

        (view.findViewById(R.id.rv_hot_rank) as RecyclerView).adapter = mHotRankAdapter
        (view.findViewById(R.id.rv_hot_rank) as RecyclerView).layoutManager =
            mHorizontalLayoutManager
        (view.findViewById(R.id.rv_hot_rank) as RecyclerView).addItemDecoration(
            SpaceItemDecoration(20, 0)
        )

        (view.findViewById(R.id.rv_recommend) as RecyclerView).adapter =
            mNewHouseHouseAdapter
        (view.findViewById(R.id.rv_recommend) as RecyclerView).layoutManager =
            mVerticalLayoutManager
        (view.findViewById(R.id.rv_recommend) as RecyclerView).addItemDecoration(
            SpaceItemDecoration(0, 40)
        )

        // The shortcut row scrolls horizontally like the hot-rank row, but needs a manager of its
        // own.
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        (view.findViewById(R.id.rv_buttons) as RecyclerView).adapter = mButtonsAdapter
        (view.findViewById(R.id.rv_buttons) as RecyclerView).layoutManager =
            linearLayoutManager
        (view.findViewById(R.id.rv_buttons) as RecyclerView).addItemDecoration(
            SpaceItemDecoration(40, 0)
        )

        // Default orientation, so vertical; the nice, agent and like rows each get a separate
        // plain instance.
        val niceLayoutManager = LinearLayoutManager(context)

        (view.findViewById(R.id.rv_nice_house) as RecyclerView).adapter = mNiceHouseAdapter
        (view.findViewById(R.id.rv_nice_house) as RecyclerView).layoutManager =
            niceLayoutManager
        (view.findViewById(R.id.rv_nice_house) as RecyclerView).addItemDecoration(
            SpaceItemDecoration(0, 40)
        )

        val agentLayoutManager = LinearLayoutManager(context)

        (view.findViewById(R.id.rv_agent) as RecyclerView).adapter = mAgentHouseAdapter
        (view.findViewById(R.id.rv_agent) as RecyclerView).layoutManager = agentLayoutManager
        (view.findViewById(R.id.rv_agent) as RecyclerView).addItemDecoration(
            SpaceItemDecoration(0, 40)
        )

        val likeLayoutManager = LinearLayoutManager(context)

        (view.findViewById(R.id.rv_like) as RecyclerView).adapter = mLikeHouseAdapter
        (view.findViewById(R.id.rv_like) as RecyclerView).layoutManager = likeLayoutManager
        (view.findViewById(R.id.rv_like) as RecyclerView).addItemDecoration(
            SpaceItemDecoration(0, 40)
        )

        (view.findViewById(R.id.bb_main_top) as BGABanner)
            .setAdapter(object : BGABanner.Adapter<ImageView, String> {
                // Called for each banner page; model is one address from mBannerUrl, loaded into
                // that page's ImageView.
                override fun fillBannerItem(
                    banner: BGABanner?,
                    itemView: ImageView?,
                    model: String?,
                    position: Int
                ) {
                    GlideUtils.loadImageView(model, itemView)
                }
            })
    }

    /**
     * Adds nothing to ButtonsViewHolder, so its layout needs the same iv_item_image view.
     */
    class ActivityViewHolder(itemView: View) : ButtonsViewHolder(itemView)

    /**
     * Shortcut row adapter; as a property initializer it exists before initView attaches it.
     */
    private val mButtonsAdapter = object :
        RecyclerView.Adapter<ButtonsViewHolder>() {
        override fun getItemCount(): Int {
            return mButtonsTitle.size
        }

        override fun onBindViewHolder(holder: ButtonsViewHolder, position: Int) {
            // Icon and title come from the two parallel lists at the same position.
            holder.itemImage.setImageDrawable(mButtonsDrawable[holder.adapterPosition])
            holder.itemTitle?.text = mButtonsTitle[holder.adapterPosition]
            // The handler reads adapterPosition when tapped, not when bound.
            holder.itemView.setOnClickWithFilterListener {
                // The last position, 4 with five titles, opens ServiceActivity. The others pass a
                // data_type that swaps positions 1 and 2: the second button (position 1) sends 2
                // and the third sends 1. With five buttons, the else branch is never reached.
                if (holder.adapterPosition != itemCount - 1) {
                    val intent = Intent(context, NewHouseSellActivity::class.java)
                    intent.putExtra(
                        "data_type", when (holder.adapterPosition) {
                            0 -> 0
                            1 -> 2
                            2 -> 1
                            3 -> 3
                            else -> -1
                        }
                    )
                    startActivity(intent)
                } else {
                    startActivity(Intent(context, ServiceActivity::class.java))
                }
            }
        }

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ButtonsViewHolder {
            // Inflates against parent without attaching, so the item root's layout attributes
            // apply; RecyclerView attaches the view itself.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_buttons, parent, false)
            return ButtonsViewHolder(view)
        }
    }

    /**
     * Hot-rank row adapter over mHotRankData, which notifyData index 1 refills.
     */
    private val mHotRankAdapter = object : RecyclerView.Adapter<HotRankViewHolder>() {
        override fun getItemCount(): Int {
            return mHotRankData.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: HotRankViewHolder, position: Int) {
            val item = mHotRankData[holder.adapterPosition]

            holder.itemTitle?.text = item.hou_names

            // These two views are looked up on each bind with a plain cast, so item_hot_rank must
            // contain tv_hot_rank and tv_item_price, or the bind throws.
            val tvHotRank = holder.itemView.findViewById(R.id.tv_hot_rank) as TextView
            val tvItemPrice = holder.itemView.findViewById(R.id.tv_item_price) as TextView

            // Rank is position plus one: the first item shows TOP1 and the third shows TOP3.
            tvHotRank.text = "TOP" +  (holder.adapterPosition + 1)
            // The price is the number with a per-square-metre unit appended, so 12000 gives
            // 12000元/m².
            tvItemPrice.text = item.hou_pirce.toString() + "元/m²"

            // Shows the first picture in the hou_pic JSON array; findPicUrl_2 returns an empty
            // string for an empty array.
            GlideUtils.loadImageView(
                findPicUrl_2(item.hou_pic),
                holder.itemImage
            )

            holder.itemView.setOnClickWithFilterListener {
                val intent = Intent(context, HouseDetailCompanyActivity::class.java)
                val bundle = Bundle()
                // The detail screen gets the toNew() result in a bundle under house_data, with
                // DATA_TYPE_NEW as its data_type, the same type the new-house rows use.
                intent.putExtra("data_type", HouseDetailAdapter.DATA_TYPE_NEW)

                bundle.putParcelable("mData", item.toNew())
                intent.putExtra("house_data", bundle)
                context.startActivity(intent)
            }
        }

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): HotRankViewHolder {
            // With a null root, the item's own layout_width and layout_height are not turned into
            // layout params, so the layout manager supplies default ones.
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_hot_rank, null, false)
            return HotRankViewHolder(view)
        }
    }

    /**
     * The image view is required, because a missing iv_item_image throws when the holder is
     * made. The title is optional.
     */
    open class ButtonsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImage: ImageView = itemView.findViewById(R.id.iv_item_image)
        val itemTitle = itemView.findViewById(R.id.tv_item_title) as? TextView
    }

    class HotRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is cast with as?, so a missing id yields null instead of throwing when the
         * holder is made.
         */
        val itemImage = itemView.findViewById(R.id.iv_item_image) as? ImageView
        val itemTitle = itemView.findViewById(R.id.tv_item_title) as? TextView
        val itemPrice = itemView.findViewById(R.id.tv_item_price) as? TextView
    }

    override fun initListener() {
        (view.findViewById(R.id.srl_main_fragment) as SwipeRefreshLayout).setOnRefreshListener {
            // A pull reruns the whole batch, and requestData's second or third callback turns the
            // spinner off.
            requestData()
        }
        (view.findViewById(R.id.ll_search_city) as LinearLayout).setOnClickWithFilterListener {
            // The picker opens only once city data is stored, as set in initData; before that, a
            // toast asks the user to wait.
            if (!mHasCityData) {
                Toast.makeText(activity, "地区数据尚未加载完成！", Toast.LENGTH_SHORT).show()
            } else {
                // The shared CityPicker instance is reconfigured on every tap before it is shown.
                val cityPicker: CityPicker = CityPicker.getInstance()
                cityPicker
                    .setFragmentManager(fragmentManager)
                    .enableAnimation(false)
                    .setOnPickListener(object : OnPickListener {
                        // The header label shows the city, and its id goes with the next search.
                        override fun onPick(position: Int, data: City) {
                            mSearchCityId = data.areaId
                            (view.findViewById(R.id.tv_search_city) as TextView).text =
                                data.areaName
                        }

                        override fun onLocate() {

                        }

                    }).show()
            }

        }

        (view.findViewById(R.id.ll_input_search_key) as LinearLayout).setOnClickWithFilterListener {
            val intent = Intent(context, SearchActivity::class.java)
            // Passes the city label text and mSearchCityId, which keeps its default until a city
            // is picked.
            intent.putExtra("city", (view.findViewById(R.id.tv_search_city) as TextView).text)
            intent.putExtra("city_id", mSearchCityId)
            // Android returns no result to onActivityResult for a negative request code such as
            // -1, so this acts like startActivity.
            startActivityForResult(intent, -1)
        }

        (view.findViewById(R.id.ll_house_buy) as LinearLayout).setOnClickWithFilterListener {
            startActivityForResult(
                Intent(context, SelectHouseConditionActivity::class.java),
                -1
            )
        }


        (view.findViewById(R.id.ll_house_sell) as LinearLayout).setOnClickWithFilterListener {
            // TextUtils.isEmpty treats a null token as empty, so a missing token also leads to
            // login.
            if (TextUtils.isEmpty(MainApplication.getInstance().token)) {
                startActivityForResult(Intent(context, LoginActivity::class.java), -1)
            } else {
                // A user_audit of 1 opens the issue screen with isCompany true, and 0 or 2 open it
                // without that extra. Any other value, or null user info, does nothing.
                when (mUserInfo?.user_audit) {
                    1 -> {
                        val intent = Intent(context, IssueHousePersonActivity::class.java)
                        intent.putExtra("isCompany", true)
                        startActivity(intent)
                    }
                    0 -> {
                        startActivity(Intent(context, IssueHousePersonActivity::class.java))
                    }
                    2 -> {
                        startActivity(Intent(context, IssueHousePersonActivity::class.java))
                    }
                }

            }
        }

        (view.findViewById(R.id.ll_news) as LinearLayout).setOnClickWithFilterListener {
            startActivityForResult(Intent(context, NewsActivity::class.java), -1)
        }
    }

    /**
     * 从图片JSON数组中取出第一张图片的地址
     */
    fun findPicUrl_2(str: String): String {
        // Expects a JSON array of objects with a "url" key. For example, [{"url":"a.jpg"}] gives
        // "a.jpg". An empty array gives ""; a missing key throws JSONException.
        val pic = JSONArray(str)
        // A first element that is not an object also yields "", because optJSONObject returns
        // null; text that is not a JSON array throws in the JSONArray constructor.
        return pic.optJSONObject(0)?.getString("url") ?: ""
    }
}
