/*
 * Shows one news item passed as a parcelable in the launch intent. initData unpacks it, initView
 * fills the headline, author and a five-part body, and the title bar's back button closes the
 * screen.
 */
package ellero.gsf.activity

import android.widget.TextView
import org.json.JSONObject
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.NewsListEntity
import ellero.gsf.widget.TitleView
import unnamed.GlideUtils

class NewsDetailActivity : BaseActivity() {
    private lateinit var mData: NewsListEntity.NewsInfoDetail

    override fun initView() {
        findViewById<TextView>(R.id.title_news).text = mData.news_headline
        findViewById<TextView>(R.id.tv_news_author_name).text = mData.admin_name
        // news_content holds a JSON object string. Parts 1, 3 and 5 are text, and parts 2 and 4
        // are image file names appended to a fixed host. optString returns an empty string for a
        // missing key.
        JSONObject(mData.news_content).apply {
            val content1 = optString("news_content1")
            val content2 = optString("news_content2")
            val content3 = optString("news_content3")
            val content4 = optString("news_content4")
            val content5 = optString("news_content5")

            findViewById<TextView>(R.id.tv_news_content_1).text = content1
            val url2 = "http://img.news.example/" + content2
            GlideUtils.loadImageView(url2, findViewById(R.id.iv_news_content_2))
            findViewById<TextView>(R.id.tv_news_content_3).text = content3
            val url4 = "http://img.news.example/" + content4
            GlideUtils.loadImageView(url4, findViewById(R.id.iv_news_content_4))
            findViewById<TextView>(R.id.tv_news_content_5).text = content5
        }
    }

    override fun initData() {
        // The bundle and the parcelable are both stored under the key data, and a missing one
        // throws here. initView reads mData, so it needs this to have run first.
        mData = intent.getBundleExtra("data")!!.getParcelable("data")!!
    }

    override fun initListener() {
        findViewById<TitleView>(R.id.title_news_detail).mLeftButton.setOnClickListener {
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_news_detail
}
