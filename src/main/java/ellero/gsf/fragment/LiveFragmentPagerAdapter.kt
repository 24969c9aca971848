/*
 * Builds a new two-column RecyclerView for each tab of LiveFragment and takes the page count and
 * titles from the fragment's mTitles. Every page shows the same three item_live rows, held by
 * MainFragment.HotRankViewHolder. Tapping any row opens HouseDetailCompanyActivity.
 */
package ellero.gsf.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ellero.gsf.R
import ellero.gsf.activity.HouseDetailCompanyActivity
import ellero.gsf.widget.SpaceItemDecoration

class LiveFragmentPagerAdapter(private val fragment: LiveFragment) : PagerAdapter() {

    /**
     * instantiateItem returns the page view itself as its key, so plain equality identifies the
     * page.
     */
    override fun isViewFromObject(view: View?, any: Any?) = view == any

    override fun getCount() = fragment.mTitles.size

    override fun getPageTitle(position: Int) = fragment.mTitles[position]

    @SuppressLint("InflateParams")
    override fun instantiateItem(viewGroup: ViewGroup?, position: Int): Any {
        val recyclerView = RecyclerView(fragment.context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                // The row is inflated with no parent, so the layout_ attributes on item_live's
                // root are not applied.
                return MainFragment.HotRankViewHolder(
                    LayoutInflater.from(fragment.context).inflate(
                        R.layout.item_live,
                        null,
                        false
                    )
                )
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
                viewHolder.itemView.setOnClickListener {
                    fragment.startActivity(
                        Intent(
                            fragment.context,
                            HouseDetailCompanyActivity::class.java
                        )
                    )
                }
            }

            // Fixed count: every page shows exactly three rows, whatever its position.
            override fun getItemCount() = 3

        }
        recyclerView.layoutManager = GridLayoutManager(fragment.context, 2)
        recyclerView.addItemDecoration(SpaceItemDecoration(10, 15))
        // If the container is null, the view is still returned but never attached.
        viewGroup?.addView(recyclerView)
        return recyclerView
    }

    override fun destroyItem(viewGroup: ViewGroup?, position: Int, any: Any?) {
        // The cast holds because instantiateItem always returns the RecyclerView it built.
        val view = any as View
        viewGroup?.removeView(view)
    }
}
