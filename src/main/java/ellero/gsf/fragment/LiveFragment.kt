/*
 * Shows a scrollable tab strip with red text and indicator, linked to a pager whose pages come
 * from LiveFragmentPagerAdapter. initData appends the three tab titles to mTitles. The adapter
 * reads that same list for its page count and titles, so the list must be filled before the pager
 * asks for them.
 */
package ellero.gsf.fragment

import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat

import kotlinx.android.synthetic.main.fragment_live.*

import ellero.gsf.R
import ellero.gsf.base.BaseFragment

class LiveFragment : BaseFragment() {
    /**
     * Shared with the adapter, which reads its size and entries directly.
     */
    val mTitles = mutableListOf<String>()
    private val mAdapter = LiveFragmentPagerAdapter(this)

    override fun getLayout(): Int {
        return R.layout.fragment_live
    }

    /**
     * Appends rather than replaces, so running this twice would double the tabs.
     */
    override fun initData() {
        mTitles.add("正在直播")
        mTitles.add("过往直播")
        mTitles.add("贵上栏目")
    }

    override fun initView() {
        tl_live.tabMode = TabLayout.MODE_SCROLLABLE
        tl_live.setTabTextColors(
            ContextCompat.getColor(
                context,
                R.color.defaultTextColor
            ), ContextCompat.getColor(context, R.color.red)
        )
        tl_live.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.red))
        tl_live.setSelectedTabIndicatorHeight(3)
        ViewCompat.setElevation(tl_live, 10f)
        tl_live.setupWithViewPager(vp_live)
        vp_live.adapter = mAdapter
    }

    override fun initListener() {
    }


}
