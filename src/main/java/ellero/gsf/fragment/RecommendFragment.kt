/*
 * Shows four tabbed lists of house listings, each filled from its own NetWorks request. initData
 * builds one RecyclerView adapter per tab over a list the fragment owns, fills the tab titles and
 * starts all four requests; each callback adds the results and notifies its adapter. initView
 * joins a TabLayout to a ViewPager whose PagerAdapter wraps each page's RecyclerView in a
 * SwipeRefreshLayout, and a pull replaces that tab's list with a fresh response. The adapters are
 * lateinit, so initData has to run before the pager creates any page.
 */
package ellero.gsf.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import ellero.gsf.R
import ellero.gsf.activity.HouseTypeDetailActivity
import ellero.gsf.adapter.HouseDetailAdapter
import ellero.gsf.base.BaseFragment
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.entity.MasterHouseTypeEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration
import unnamed.GlideUtils

class RecommendFragment : BaseFragment() {
    /**
     * Page titles: the pager's page count is this list's size, and index i labels page i, so the
     * order must match the when branches in instantiateItem.
     */
    private val mTitles = mutableListOf<String>()

    /**
     * Backing list for page 0. The adapters read these lists directly, so they are changed in
     * place and never reassigned.
     */
    private val mNewHouseData = mutableListOf<MainHousesEntity.DetailEntityNew>()
    private lateinit var mNewHouseAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew>

    private val mNiceHouseData = mutableListOf<MainHousesEntity.DetailEntityNice>()
    private lateinit var mNiceHouseAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNice>

    /**
     * The agent page (index 2) uses the same entity type and DATA_TYPE_NEW mode as page 0; only
     * the request that fills it differs.
     */
    private val mAgentHouseData = mutableListOf<MainHousesEntity.DetailEntityNew>()
    private lateinit var mAgentHouseAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew>

    /**
     * Personal listings use a different entity type, so they get a hand-written adapter that
     * reuses HouseDetailAdapter's view holder.
     */
    private val mPersonalHouseData = mutableListOf<MasterHouseTypeEntity>()
    private lateinit var mPersonalHouseAdapter: RecyclerView.Adapter<HouseDetailAdapter.MainHousesViewHolder>

    override fun initData() {
        // All three HouseDetailAdapters get the same count, flag and hosting activity; only the
        // backing list and the DATA_TYPE constant differ.
        mNewHouseAdapter = HouseDetailAdapter(mNewHouseData, 10, false, HouseDetailAdapter.DATA_TYPE_NEW, activity)
        mNiceHouseAdapter =
                HouseDetailAdapter(mNiceHouseData, 10, false, HouseDetailAdapter.DATA_TYPE_NICE, activity)
        mAgentHouseAdapter = HouseDetailAdapter(mAgentHouseData, 10, false, HouseDetailAdapter.DATA_TYPE_NEW, activity)
        // Adapter for the personal listings tab
        mPersonalHouseAdapter = object : RecyclerView.Adapter<HouseDetailAdapter.MainHousesViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(
                    parent: ViewGroup?,
                    viewType: Int
            ): HouseDetailAdapter.MainHousesViewHolder {
                // Inflating with a null root drops the layout_width and layout_height of
                // item_recommend's root, so RecyclerView applies its own default params.
                val view = layoutInflater.inflate(R.layout.item_recommend, null, false)
                return HouseDetailAdapter.MainHousesViewHolder(view)
            }

            override fun getItemCount() = mPersonalHouseData.size

            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: HouseDetailAdapter.MainHousesViewHolder, position: Int) {
                // The click lambda closes over this item, so each rebind installs a listener for
                // the item now shown in the holder.
                val data = mPersonalHouseData[holder.adapterPosition]
                holder.itemView.setOnClickWithFilterListener {
                    val intent = Intent(context, HouseTypeDetailActivity::class.java)
                    val bundle = Bundle()
                    // The receiver must first read the "data" Bundle extra and then the "data"
                    // parcelable inside it; MasterHouseTypeEntity has to be Parcelable.
                    bundle.putParcelable("data", data)
                    intent.putExtra("data", bundle)
                    startActivity(intent)
                }
                holder.itemTitle.text = data.hou_names
                // For example, a price of 8500 shows as "8500元/㎡".
                holder.itemPrice.text = "${data.hou_ses_price}元/㎡"
                holder.itemPoint.text = data.hou_ses_feat
                holder.itemStatus.visibility = View.GONE
                // With an empty picture name no load is started, and the image view keeps whatever
                // it showed before.
                if (!TextUtils.isEmpty(data.hou_ses_pic)) {
                    GlideUtils.loadImageView("http://img.listing.example/${data.hou_ses_pic}", holder.itemImage)
                }
            }
        }
        mTitles.add("新房直卖")
        mTitles.add("优质房源")
        mTitles.add("中介精推")
        mTitles.add("个人房源")
        // The four requests run independently. When a response's error flag is true, its rows are
        // appended without clearing the list; otherwise errMsg is shown as a toast. setShowCount
        // gets the size of the fetched batch.
        NetWorks.getHousesNew {
            if (it.error) {
                mNewHouseData.addAll(it.data.info)
                mNewHouseAdapter.setShowCount(it.data.info.size)
                mNewHouseAdapter.notifyDataSetChanged()
            } else {
                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
        NetWorks.getHousesJia {
            if (it.error) {
                mAgentHouseData.addAll(it.data.info)
                mAgentHouseAdapter.setShowCount(it.data.info.size)
                mAgentHouseAdapter.notifyDataSetChanged()
            } else {
                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
        NetWorks.getHousesNice {
            if (it.error) {
                mNiceHouseData.addAll(it.data.info)
                mNiceHouseAdapter.setShowCount(it.data.info.size)
                mNiceHouseAdapter.notifyDataSetChanged()
            } else {
                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
        // The personal adapter has no show count; its item count is simply the list size.
        NetWorks.getHousesPersonalJia {
            if (it.error) {
                mPersonalHouseData.addAll(it.data.info)
                mPersonalHouseAdapter.notifyDataSetChanged()
            } else {
                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initView() {
        // Scrollable mode keeps the four titles at their natural width instead of squeezing them
        // into the bar.
        view.findViewById<TabLayout>(R.id.tl_recommend).tabMode = TabLayout.MODE_SCROLLABLE
        view.findViewById<TabLayout>(R.id.tl_recommend)
            .setTabTextColors(
                ContextCompat.getColor(context, R.color.defaultTextColor),
                ContextCompat.getColor(context, R.color.red)
            )
        view.findViewById<TabLayout>(R.id.tl_recommend)
            .setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.red))
        // The indicator height and the elevation below are in pixels.
        view.findViewById<TabLayout>(R.id.tl_recommend).setSelectedTabIndicatorHeight(3)
        ViewCompat.setElevation(view.findViewById<TabLayout>(R.id.tl_recommend), 10f)
        // The tabs take their labels from mAdapter.getPageTitle, which means from mTitles.
        view.findViewById<TabLayout>(R.id.tl_recommend).setupWithViewPager(view.findViewById<ViewPager>(R.id.vp_recommend))
        view.findViewById<ViewPager>(R.id.vp_recommend).adapter = mAdapter
    }

    /**
     * This property initializer runs when the fragment is constructed, so the adapter exists
     * before initView. The lateinit adapters are read only when a page is created.
     */
    private val mAdapter = object : PagerAdapter() {
        // instantiateItem returns the page view itself, so an identity check is enough.
        override fun isViewFromObject(view: View?, `object`: Any?) = view == `object`

        override fun getCount() = mTitles.size

        override fun getPageTitle(position: Int) = mTitles[position]

        @SuppressLint("InflateParams")
        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            // Each page gets a new RecyclerView, but the adapter and list belong to the fragment,
            // so the rows survive when a page is destroyed and rebuilt.
            val rv = RecyclerView(context)
            rv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val rl = SwipeRefreshLayout(context)
            // Only positions 0 to 3 get an adapter and a refresh listener; mTitles has four
            // entries, so the count is 4.
            when (position) {
                0 -> {
                    rv.adapter = mNewHouseAdapter
                    // On a refresh the list is cleared and refilled only when the error flag is
                    // true. A refresh that takes the toast branch leaves the old rows in place.
                    rl.setOnRefreshListener {
                        NetWorks.getHousesNew {
                            if (it.error) {
                                mNewHouseData.clear()
                                mNewHouseData.addAll(it.data.info)
                                mNewHouseAdapter.setShowCount(it.data.info.size)
                                mNewHouseAdapter.notifyDataSetChanged()
                            } else {
                                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                            // The spinner is stopped on both outcomes. rl is captured per page, so
                            // each callback stops only its own page's spinner.
                            if (rl.isRefreshing) {
                                rl.isRefreshing = false
                            }
                        }
                    }
                }
                1 -> {
                    rv.adapter = mNiceHouseAdapter
                    rl.setOnRefreshListener {
                        NetWorks.getHousesNice {
                            if (it.error) {
                                mNiceHouseData.clear()
                                mNiceHouseData.addAll(it.data.info)
                                mNiceHouseAdapter.setShowCount(it.data.info.size)
                                mNiceHouseAdapter.notifyDataSetChanged()
                            } else {
                                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                            if (rl.isRefreshing) {
                                rl.isRefreshing = false
                            }
                        }
                    }
                }
                2 -> {
                    rv.adapter = mAgentHouseAdapter
                    rl.setOnRefreshListener {
                        NetWorks.getHousesJia {
                            if (it.error) {
                                mAgentHouseData.clear()
                                mAgentHouseData.addAll(it.data.info)
                                mAgentHouseAdapter.setShowCount(it.data.info.size)
                                mAgentHouseAdapter.notifyDataSetChanged()
                            } else {
                                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                            if (rl.isRefreshing) {
                                rl.isRefreshing = false
                            }
                        }
                    }
                }
                3 -> {
                    rv.adapter = mPersonalHouseAdapter
                    rl.setOnRefreshListener {
                        NetWorks.getHousesPersonalJia {
                            if (it.error) {
                                mPersonalHouseData.clear()
                                mPersonalHouseData.addAll(it.data.info)
                                mPersonalHouseAdapter.notifyDataSetChanged()
                            } else {
                                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT)
                                    .show()
                            }
                            if (rl.isRefreshing) {
                                rl.isRefreshing = false
                            }
                        }
                    }
                }
            }
            rl.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The RecyclerView is the layout's single child, which SwipeRefreshLayout uses as the
            // scroll target it watches.
            rl.addView(rv)
            rv.layoutManager = LinearLayoutManager(context)
            rv.addItemDecoration(SpaceItemDecoration(0, 40))
            // The returned object must be the view added here, because isViewFromObject compares
            // by identity and destroyItem removes this same object.
            container?.addView(rl)
            return rl
        }

        override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any) {
            // The cast holds because instantiateItem always returns the SwipeRefreshLayout.
            val view = `object` as View
            container?.removeView(view)
        }
    }

    /**
     * The layout must contain tl_recommend and vp_recommend, the two ids initView looks up.
     */
    override fun getLayout() = R.layout.fragment_recommend
    /**
     * No listeners are wired here; item clicks are set in the personal adapter's onBindViewHolder.
     */
    override fun initListener() {}
}
