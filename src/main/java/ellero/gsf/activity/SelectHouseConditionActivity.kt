/*
 * Builds a house-buying filter from two FlowRadioGroup selectors and hands it to SearchActivity.
 * Each group's listener maps the checked button id to a string kept in mPrice or mType. The finish
 * button packs these with is_buy=true and a fixed city into an Intent, starts the search and
 * closes this screen.
 */
package ellero.gsf.activity

import android.content.Intent
import android.widget.Button
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.widget.FlowRadioGroup
import ellero.gsf.widget.TitleView

/**
 * Description: 购房需求筛选界面
 */
class SelectHouseConditionActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_select_house_condition

    /**
     * The range is written as "low,high". The default matches rb_price_1, so it is sent if the
     * price choice is never changed.
     */
    private var mPrice = "0,5000"

    /**
     * The default matches rb_type_1.
     */
    private var mType = "住宅"

    override fun initView() {

    }

    override fun initListener() {
        findViewById<TitleView>(R.id.title_select_house_condition).mLeftButton.setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.bt_select_house_finish).setOnClickWithFilterListener {
            val i = Intent(applicationContext, SearchActivity::class.java)
            i.putExtra("is_buy", true)
            i.putExtra("price", mPrice)
            i.putExtra("type", mType)
            // The city extra is always this literal, whatever the user picks.
            i.putExtra("city", "上海")
            startActivity(i)
            finish()
        }

        // Ids not listed leave mPrice unchanged.
        findViewById<FlowRadioGroup>(R.id.frg_price).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_price_1 -> mPrice = "0,5000"
                R.id.rb_price_2 -> mPrice = "5000,10000"
                R.id.rb_price_3 -> mPrice = "10000,20000"
                R.id.rb_price_4 -> mPrice = "20000,60000"
                R.id.rb_price_5 -> mPrice = "60000,80000"
                R.id.rb_price_6 -> mPrice = "100000,999999"
            }
        }

        findViewById<FlowRadioGroup>(R.id.frg_type).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_type_1 -> mType = "住宅"
                R.id.rb_type_2 -> mType = "商铺"
                R.id.rb_type_3 -> mType = "公寓"
                R.id.rb_type_4 -> mType = "别墅"
                R.id.rb_type_5 -> mType = "洋房"
            }
        }
    }

    override fun initData() {

    }
}
