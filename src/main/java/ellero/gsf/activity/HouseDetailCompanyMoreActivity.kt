/*
 * Shows the full detail sheet for one HouseDetailEntity handed over by the launching intent.
 * initData unpacks the entity into mData, getLayout supplies the layout whose TextViews already
 * hold label text, initView appends each field's value (or the placeholder 暂无) after those labels,
 * and initListener lets the title bar's left button close the screen. mData is the only state the
 * methods share, so initData has to run before initView reads it.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.HouseDetailEntity
import ellero.gsf.widget.TitleView

class HouseDetailCompanyMoreActivity : BaseActivity() {
    /**
     * lateinit: reading it before initData assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mData: HouseDetailEntity

    /**
     * Most fields are written as the layout's existing label text plus a value, so running this
     * again on the same views would append every value a second time.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<TitleView>(R.id.title_house_detail_company_more).mTitleTextView.text = mData.names
        findViewById<TextView>(R.id.tv_house_detail_company_more_title).text = mData.names
        // The value of pirce goes into the template with no fallback, followed by the
        // per-square-metre unit.
        findViewById<TextView>(R.id.tv_price).text = findViewById<TextView>(R.id.tv_price).text.toString() + "${mData.pirce}/㎡"
        if (mData.content != null) {
            findViewById<TextView>(R.id.tv_project_intro).text = findViewById<TextView>(R.id.tv_project_intro).text.toString() + mData.content
        } else {
            findViewById<TextView>(R.id.tv_project_intro).text = findViewById<TextView>(R.id.tv_project_intro).text.toString() + "暂无"
        }
        // Unlike the neighbouring fields, this line replaces the layout text instead of appending
        // to it.
        findViewById<TextView>(R.id.tv_house_address).text = "楼盘地址：${mData.address}"
        //销售状态 0:在售 1:待售 2:售罄
        when (mData.status) {
            0 -> {
                findViewById<TextView>(R.id.tv_sell_state).text = "销售状态：在售"
            }
            1 -> {
                findViewById<TextView>(R.id.tv_sell_state).text = "销售状态：待售"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_sell_state).text = "销售状态：售罄"
            }
        }
        //装修情况 int 装修状态  0:毛坯 1:简装 2:中等装 3:精装 4:豪华装
        findViewById<TextView>(R.id.tv_house_ornament_level).text = when (mData.br) {
            0 -> findViewById<TextView>(R.id.tv_house_ornament_level).text.toString() + "毛坯"
            1 -> findViewById<TextView>(R.id.tv_house_ornament_level).text.toString() + "简装"
            2 -> findViewById<TextView>(R.id.tv_house_ornament_level).text.toString() + "中等装"
            3 -> findViewById<TextView>(R.id.tv_house_ornament_level).text.toString() + "精装"
            4 -> findViewById<TextView>(R.id.tv_house_ornament_level).text.toString() + "豪华装"
            else -> ""
        }
        // This null check lets an empty steel string through, so the label is shown with nothing
        // after it rather than with 暂无.
        if (mData.steel != null) {
            findViewById<TextView>(R.id.tv_house_company).text = findViewById<TextView>(R.id.tv_house_company).text.toString() + mData.steel
        } else {
            findViewById<TextView>(R.id.tv_house_company).text = findViewById<TextView>(R.id.tv_house_company).text.toString() + "暂无"
        }
        findViewById<TextView>(R.id.tv_house_year).text = findViewById<TextView>(R.id.tv_house_year).text.toString() + mData.equity
        // Both dates pass through formatDate only when present, and a null value falls back to 暂无.
        if (mData.opentime != null) {
            findViewById<TextView>(R.id.tv_open_time).text = findViewById<TextView>(R.id.tv_open_time).text.toString() + formatDate(mData.opentime!!)
        } else {
            findViewById<TextView>(R.id.tv_open_time).text = findViewById<TextView>(R.id.tv_open_time).text.toString() + "暂无"
        }
        if (mData.datetime != null) {
            findViewById<TextView>(R.id.tv_commit_time).text = findViewById<TextView>(R.id.tv_commit_time).text.toString() + formatDate(mData.datetime!!)
        } else {
            findViewById<TextView>(R.id.tv_commit_time).text = findViewById<TextView>(R.id.tv_commit_time).text.toString() + "暂无"
        }
        findViewById<TextView>(R.id.tv_house_area).text = findViewById<TextView>(R.id.tv_house_area).text.toString() + "${mData.area}㎡"
        findViewById<TextView>(R.id.tv_house_type).text = findViewById<TextView>(R.id.tv_house_type).text.toString() + mData.type
        if (mData.pertype != null) {
            findViewById<TextView>(R.id.tv_property_type).text = findViewById<TextView>(R.id.tv_property_type).text.toString() + mData.pertype
        } else {
            findViewById<TextView>(R.id.tv_property_type).text = findViewById<TextView>(R.id.tv_property_type).text.toString() + "暂无"
        }

        // TextUtils.isEmpty treats both null and "" as missing, so either case shows 暂无.
        if (!TextUtils.isEmpty(mData.greerate)) {
            findViewById<TextView>(R.id.tv_green_rate).text = findViewById<TextView>(R.id.tv_green_rate).text.toString() + "${mData.greerate}%"
        } else {
            findViewById<TextView>(R.id.tv_green_rate).text = findViewById<TextView>(R.id.tv_green_rate).text.toString() + "暂无"
        }

        // A plotrate of 0f counts as missing, just as null does. A value such as 2.5f is shown as
        // "2.5%".
        if (mData.plotrate != null && mData.plotrate != 0f) {
            findViewById<TextView>(R.id.tv_plot_rate).text = findViewById<TextView>(R.id.tv_plot_rate).text.toString() + "${mData.plotrate}%"
        } else {
            findViewById<TextView>(R.id.tv_plot_rate).text = findViewById<TextView>(R.id.tv_plot_rate).text.toString() + "暂无"
        }

        // A count of zero shows 暂无 rather than "0户"; the same rule applies to spot below.
        if (mData.number != null && mData.number != 0) {
            findViewById<TextView>(R.id.tv_house_number).text = findViewById<TextView>(R.id.tv_house_number).text.toString() + "${mData.number}户"
        } else {
            findViewById<TextView>(R.id.tv_house_number).text = findViewById<TextView>(R.id.tv_house_number).text.toString() + "暂无"
        }
        if (mData.spot != null && mData.spot != 0) {
            findViewById<TextView>(R.id.tv_spot_number).text = findViewById<TextView>(R.id.tv_spot_number).text.toString() + "${mData.spot}个"
        } else {
            findViewById<TextView>(R.id.tv_spot_number).text = findViewById<TextView>(R.id.tv_spot_number).text.toString() + "暂无"
        }
        if (!TextUtils.isEmpty(mData.perty)) {
            findViewById<TextView>(R.id.tv_property_detail).text = findViewById<TextView>(R.id.tv_property_detail).text.toString() + mData.perty
        } else {
            findViewById<TextView>(R.id.tv_property_detail).text = findViewById<TextView>(R.id.tv_property_detail).text.toString() + "暂无"
        }
        // A fee of 0f or null shows 暂无. Otherwise the Float's string form goes before 元, so 1.8f
        // gives "1.8元".
        if (mData.pertyfee != null && mData.pertyfee != 0f) {
            findViewById<TextView>(R.id.tv_property_price).text = findViewById<TextView>(R.id.tv_property_price).text.toString() + "${mData.pertyfee}元"
        } else {
            findViewById<TextView>(R.id.tv_property_price).text = findViewById<TextView>(R.id.tv_property_price).text.toString() + "暂无"
        }
        if (!TextUtils.isEmpty(mData.water)) {
            findViewById<TextView>(R.id.tv_water_type).text = findViewById<TextView>(R.id.tv_water_type).text.toString() + mData.water
        } else {
            findViewById<TextView>(R.id.tv_water_type).text = findViewById<TextView>(R.id.tv_water_type).text.toString() + "暂无"
        }
        if (!TextUtils.isEmpty(mData.tel)) {
            findViewById<TextView>(R.id.tv_power_type).text = findViewById<TextView>(R.id.tv_power_type).text.toString() + mData.tel
        } else {
            findViewById<TextView>(R.id.tv_power_type).text = findViewById<TextView>(R.id.tv_power_type).text.toString() + "暂无"
        }
        // Only the exact string "0" gives 通. Every other value, including null or an empty string,
        // gives 不通, and there is no 暂无 fallback.
        findViewById<TextView>(R.id.tv_gas).text = if (mData.gas == "0") {
            findViewById<TextView>(R.id.tv_gas).text.toString() + "通"
        } else {
            findViewById<TextView>(R.id.tv_gas).text.toString() + "不通"
        }
        if (!TextUtils.isEmpty(mData.card)) {
            findViewById<TextView>(R.id.tv_card).text = findViewById<TextView>(R.id.tv_card).text.toString() + mData.card
        } else {
            findViewById<TextView>(R.id.tv_card).text = findViewById<TextView>(R.id.tv_card).text.toString() + "暂无"
        }
    }

    override fun initData() {
        // Both non-null assertions throw NullPointerException if the intent lacks the "data"
        // bundle or the bundle lacks a parcelable under "data".
        mData = intent.getBundleExtra("data")!!.getParcelable<HouseDetailEntity>("data")!!
    }

    /**
     * This layout must contain every view ID that initView looks up; findViewById on a missing ID
     * returns null, and using that result fails at runtime.
     */
    override fun getLayout(): Int {
        return R.layout.activity_house_detail_company_more
    }

    override fun initListener() {
        // The left button of the title view closes this screen.
        findViewById<TitleView>(R.id.title_house_detail_company_more).mLeftButton.setOnClickListener {
            finish()
        }
    }
}
