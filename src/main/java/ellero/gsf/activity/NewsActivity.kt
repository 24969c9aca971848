/*
 * Lists news articles and opens a detail screen for the one that is tapped. NetWorks.getNewsList
 * fills mNewsData, and an adapter built in initListener renders that list. Each row passes its
 * NewsInfoDetail to NewsDetailActivity as a Parcelable. initData's callback uses the lateinit
 * mAdapter, so initListener must run before that callback arrives.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_news.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.NewsListEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration

import unnamed.GlideUtils

class NewsActivity : BaseActivity() {
    private lateinit var mAdapter: RecyclerView.Adapter<NewsViewHolder>
    /**
     * This is the single source of rows. It is only replaced wholesale by the fetch callback.
     */
    val mNewsData = mutableListOf<NewsListEntity.NewsInfoDetail>()

    override fun getLayout(): Int = R.layout.activity_news

    override fun initView() {
    }

    override fun initData() {
        NetWorks.getNewsList {
            mNewsData.clear()
            mNewsData.addAll(it.info)
            // This needs mAdapter to be set already. It is assigned in initListener, not initView,
            // so a callback that arrives first would throw.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initListener() {
        mAdapter = object : RecyclerView.Adapter<NewsViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): NewsViewHolder {
                // The inflater uses the application context and a null parent, so the item's root
                // layout params are not applied from the RecyclerView.
                val view = LayoutInflater.from(applicationContext).inflate(R.layout.item_news, null, false)
                return NewsViewHolder(view)
            }

            override fun getItemCount(): Int = mNewsData.size

            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
                val detail = mNewsData[holder.adapterPosition]
                holder.itemNewsTitle.text = detail.news_headline
                holder.itemNewsAuthorName.text = detail.admin_name
                // The hit count is turned into text with a suffix, so 35 is shown as "35次阅读".
                holder.itemNewsReadCount.text = detail.news_hits.toString() + "次阅读"
                // The cover URL is built by putting a fixed image host in front of the news_cover
                // path.
                GlideUtils.loadImageView("http://img.newscdn.example/" + detail.news_cover, holder.itemNewsImg)
                // Open the news detail screen with the selected item
                holder.itemView.setOnClickListener {
                    val intent = Intent(applicationContext, NewsDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("data", detail)
                    // The item sits inside a Bundle that is itself stored under the "data" extra.
                    // The receiver must read that bundle first and then the "data" parcelable
                    // inside it.
                    intent.putExtra("data", bundle)
                    startActivity(intent)
                }
            }

        }
        rv_news.adapter = mAdapter
        rv_news.layoutManager = LinearLayoutManager(applicationContext)
        rv_news.addItemDecoration(SpaceItemDecoration(0, 40))
        title_news.mLeftButton.setOnClickListener { finish() }
    }

    /**
     * This is a nested class, not an inner one, so it holds no reference to the activity.
     */
    class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemNewsTitle: TextView = itemView.findViewById(R.id.tv_item_news_title)
        val itemNewsImg: ImageView = itemView.findViewById(R.id.iv_news_img)
        val itemNewsAuthorName: TextView = itemView.findViewById(R.id.tv_item_news_author_name)
        val itemNewsReadCount: TextView = itemView.findViewById(R.id.tv_item_news_read_count)
    }
}
