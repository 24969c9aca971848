/*
 * Shows service-agreement text in a single TextView, chosen by a category radio group and a
 * four-button detail radio group. initData loads one string array per category, and initView shows
 * the first agent entry. initListener wires both groups: the category listener stores the choice
 * in mCurrentType and relabels the detail buttons, and the detail listener reads mCurrentType to
 * pick which array to index. Every array is read at indexes 0 to 3, so each must hold at least
 * four entries.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.widget.TitleView

//服务协议界面
class ServiceActivity : BaseActivity() {

    /**
     * Holds the selected category as one of the companion constants. It starts as the agent
     * category to match the text initView shows first.
     */
    private var mCurrentType = TYPE_AGENT
    private lateinit var mAgentTextData: Array<String>
    private lateinit var mUserTextData: Array<String>
    private lateinit var mOrderTextData: Array<String>

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val page_text = findViewById<TextView>(R.id.tv_service_page_text)
        // The arrays are lateinit, so this read throws UninitializedPropertyAccessException unless
        // initData has already run.
        page_text.text = mAgentTextData[0]
    }

    override fun initData() {
        mAgentTextData = resources.getStringArray(R.array.agent_text)
        mUserTextData = resources.getStringArray(R.array.user_text)
        mOrderTextData = resources.getStringArray(R.array.order_text)
    }

    override fun initListener() {
        setOnClickWithFilterListener(findViewById<TitleView>(R.id.title_gs_service)) { finish() }
        val radioGroup = findViewById<RadioGroup>(R.id.rg_page_title)
        // Each branch sets mCurrentType before the detail button is re-checked below, so the
        // detail listener indexes the newly chosen category's array.
        radioGroup.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_1 -> {
                    mCurrentType = TYPE_AGENT
                    findViewById<RadioButton>(R.id.rb_detail_1).text = "开店协议"
                    findViewById<RadioButton>(R.id.rb_detail_2).text = "账号注册"
                    findViewById<RadioButton>(R.id.rb_detail_3).text = "发布房源信息流程"
                    findViewById<RadioButton>(R.id.rb_detail_4).text = "图片视频上传规则"
                    // The first entry is set here directly because re-checking the first detail
                    // button may not fire the detail listener.
                    findViewById<TextView>(R.id.tv_service_page_text).text = mAgentTextData[0]
                }
                R.id.rb_2 -> {
                    mCurrentType = TYPE_USER
                    findViewById<RadioButton>(R.id.rb_detail_1).text = "账号注册"
                    findViewById<RadioButton>(R.id.rb_detail_2).text = "评论规则"
                    findViewById<RadioButton>(R.id.rb_detail_3).text = "消费者协议保障"
                    findViewById<RadioButton>(R.id.rb_detail_4).text = "云栖屋用户服务申明"
                    findViewById<TextView>(R.id.tv_service_page_text).text = mUserTextData[0]
                }
                R.id.rb_3 -> {
                    mCurrentType = TYPE_ORDER
                    findViewById<RadioButton>(R.id.rb_detail_1).text = "订购流程"
                    findViewById<RadioButton>(R.id.rb_detail_2).text = "预约流程"
                    findViewById<RadioButton>(R.id.rb_detail_3).text = "付款流程"
                    findViewById<RadioButton>(R.id.rb_detail_4).text = "退订流程"
                    findViewById<TextView>(R.id.tv_service_page_text).text = mOrderTextData[0]
                }
            }
            // The detail listener fires only if a different detail button was checked before. If
            // the first one is already checked, no callback runs, and the text set in the branch
            // above stays.
            findViewById<RadioButton>(R.id.rb_detail_1).isChecked = true
        }
        val detailGroup = findViewById<RadioGroup>(R.id.rg_page_detail)
        // Detail button n shows entry n−1 of the current category's array. For example, the user
        // category with rb_detail_3 shows mUserTextData[2]. If mCurrentType matches none of the
        // three constants, the text is left unchanged.
        detailGroup.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_detail_1 -> when (mCurrentType) {
                    TYPE_AGENT -> findViewById<TextView>(R.id.tv_service_page_text).text = mAgentTextData[0]
                    TYPE_USER -> findViewById<TextView>(R.id.tv_service_page_text).text = mUserTextData[0]
                    TYPE_ORDER -> findViewById<TextView>(R.id.tv_service_page_text).text = mOrderTextData[0]
                }
                R.id.rb_detail_2 -> when (mCurrentType) {
                    TYPE_AGENT -> findViewById<TextView>(R.id.tv_service_page_text).text = mAgentTextData[1]
                    TYPE_USER -> findViewById<TextView>(R.id.tv_service_page_text).text = mUserTextData[1]
                    TYPE_ORDER -> findViewById<TextView>(R.id.tv_service_page_text).text = mOrderTextData[1]
                }
                R.id.rb_detail_3 -> when (mCurrentType) {
                    TYPE_AGENT -> findViewById<TextView>(R.id.tv_service_page_text).text = mAgentTextData[2]
                    TYPE_USER -> findViewById<TextView>(R.id.tv_service_page_text).text = mUserTextData[2]
                    TYPE_ORDER -> findViewById<TextView>(R.id.tv_service_page_text).text = mOrderTextData[2]
                }
                R.id.rb_detail_4 -> when (mCurrentType) {
                    TYPE_AGENT -> findViewById<TextView>(R.id.tv_service_page_text).text = mAgentTextData[3]
                    TYPE_USER -> findViewById<TextView>(R.id.tv_service_page_text).text = mUserTextData[3]
                    TYPE_ORDER -> findViewById<TextView>(R.id.tv_service_page_text).text = mOrderTextData[3]
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_gs_service
    }

    companion object {
        /**
         * These values are only stored in and compared against mCurrentType; the same detail
         * button reads the same index in whichever array they select.
         */
        const val TYPE_AGENT = 0//经纪人
        const val TYPE_USER = 1//用户
        const val TYPE_ORDER = 2//订单
    }

}
