/*
 * Reads a housing listing form into string properties and checks that it is complete before it is
 * submitted. initView sets up a horizontal image list, initData reads the intent extras and seeds
 * mImageData with a "default" entry, and initListener binds click actions that each receive this
 * activity. checkParameters copies every input into the m-fields, builds mImages from mImageData
 * and reports whether submission may go ahead. The text fields hold current values only after
 * checkParameters has run, so any code that reads them should call it first.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_upload_houses.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.widget.SpaceItemDecoration

class UploadHousesActivity : BaseActivity() {

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Set from the "isCompany" extra in initData and false when that extra is absent.
     */
    var mIsCompany = false
    /**
     * Image entries, seeded with one "default" marker by initData. checkParameters counts that
     * marker in its size check but leaves it out of mImages.
     */
    val mImageData = mutableListOf<String>()
    /**
     * Taken from the "hou_id" extra and left as "" when the extra is missing.
     */
    var mHouID = ""
    var mHouseName = ""
    /**
     * Like the other text fields below, this keeps "" until checkParameters copies the matching
     * view's text into it.
     */
    var mCompanyName = ""
    var mHouseAddress = ""
    var mPrice = ""
    var mCityID = 792
    var mHouseYear = ""
    var mGreenrate = ""
    var mPlotrate = ""
    var mStatus = ""
    var mHouseOrnamentLevel = ""
    var mStallCount = ""
    var mPropertyName = ""
    var mPropertyType = ""
    var mPropertyPrice = ""
    var mOpenTime = ""
    var mCommitTime = ""
    var mArea = ""
    var mHouseNumber = ""
    var mWater = ""
    var mPower = ""
    var mGas = ""
    var mCredential = ""
    var mPanoramaUrl = ""
    var mHouseContent = ""
    /**
     * Written by checkParameters. For example, mImageData ["default", "a", "b"] gives
     * [{"url":"a"},{"url":"b"}], and a list holding only "default" gives [].
     */
    var mImages = ""

    override fun getLayout() = R.layout.activity_upload_houses

    override fun initView() {
        mAdapter = UploadHousesImageAdapter(this)
        rv_house_image_list.adapter = mAdapter
        val layoutManager = LinearLayoutManager(applicationContext)
        // Lays the image tiles out in a single scrolling row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_house_image_list.layoutManager = layoutManager
        rv_house_image_list.addItemDecoration(SpaceItemDecoration(30, 0))
    }

    override fun initData() {
        mIsCompany = intent.getBooleanExtra("isCompany", false)
        // getStringExtra returns null when the extra is absent, and the elvis operator turns that
        // into "".
        mHouID = intent.getStringExtra("hou_id") ?: ""
        mImageData.add("default")
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        // Each action object is given the activity, so it can reach the form fields and
        // checkParameters.
        this.setOnClickWithFilterListener(bt_sure, CommitHouseAction(this))
        title_upload_houses.mLeftButton.setOnClickListener { finish() }
        this.setOnClickWithFilterListener(ll_select_house_year, ShowHouseYearDialogAction(this))
        this.setOnClickWithFilterListener(ll_house_status, ShowHouseStatusDialogAction(this))
        // This click listener is attached with setOnClickListener directly, not through
        // setOnClickWithFilterListener like the others.
        ll_ornament_level.setOnClickListener(OrnamentLevelClickListener(this))
        this.setOnClickWithFilterListener(ll_property_type, PropertyTypeAction(this))
        this.setOnClickWithFilterListener(ll_water_type, WaterTypeAction(this))
        this.setOnClickWithFilterListener(ll_power_type, ShowPowerTypeDialogAction(this))
        this.setOnClickWithFilterListener(ll_gas_type, ShowGasDialogAction(this))
        this.setOnClickWithFilterListener(ll_open_time, ShowOpenTimePickerAction(this))
        this.setOnClickWithFilterListener(ll_commit_time, ShowCommitTimePickerAction(this))
    }

    /**
     * 这个方法每执行一次, 会获取一次文本框中的值
     */
    fun checkParameters(): Boolean {
        // All views are read before any check runs, so every field reflects the current input even
        // when a later check fails.
        mCompanyName = et_input_company.text.toString()
        mHouseName = et_input_houses_name.text.toString()
        mHouseAddress = et_input_houses_address.text.toString()
        mPrice = et_input_houses_price.text.toString()
        mHouseYear = tv_house_year.text.toString()
        mGreenrate = et_input_green_rate.text.toString()
        mPlotrate = et_input_plot_rate.text.toString()
        mStatus = tv_status.text.toString()
        mHouseOrnamentLevel = tv_ornament_level.text.toString()
        mStallCount = et_input_stall_count.text.toString()
        mPropertyName = et_input_property_name.text.toString()
        mPropertyType = tv_property_type.text.toString()
        mPropertyPrice = et_input_cost.text.toString()
        mOpenTime = tv_open_time.text.toString()
        mCommitTime = tv_commit_time.text.toString()
        mArea = et_input_house_area.text.toString()
        mHouseNumber = et_input_house_count.text.toString()
        mWater = tv_water_type.text.toString()
        mPower = tv_power_type.text.toString()
        mGas = tv_gas.text.toString()
        mCredential = et_input_credential.text.toString()
        mPanoramaUrl = et_input_panorama_url.text.toString()
        mHouseContent = et_input_project_intro.text.toString()
        // 列表里还有一个 default 的占位图片, 所以至少要有 5 项
        var checkImage = true
        // The image check does not return early, so mImages and the field checks still run. For
        // example, "default" plus three images gives a size of 4, which is below 5 and makes the
        // result false.
        if (mImageData.size < 5) {
            Toast.makeText(this, "至少要上传四张图片！", Toast.LENGTH_SHORT).show()
            checkImage = false
        }
        val imageBuilder = StringBuilder()
        imageBuilder.append("[")
        for (imageUrl in mImageData) {
            if (imageUrl != "default") {
                // URLs are inserted as they are, between quotes, with each entry followed by a
                // comma.
                imageBuilder.append("{\"url\":\"$imageUrl\"},")
            }
        }
        // Drops the comma after the last entry. When there are no real images the builder holds
        // only "[", so nothing is removed.
        if (imageBuilder.endsWith(",")) imageBuilder.setLength(imageBuilder.length - 1)
        imageBuilder.append("]")
        mImages = imageBuilder.toString()

        // Required fields are checked in this fixed order, and the first empty one shows its toast
        // and returns false, so each call reports at most one missing field. mStallCount,
        // mPropertyPrice, mHouseNumber, mCredential and mPanoramaUrl are never checked, so they
        // may be empty.
        if (mHouseName.isEmpty()) {
            Toast.makeText(this, "请输入小区名称！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mCompanyName.isEmpty()) {
            Toast.makeText(this, "请输入开发商名称！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mHouseAddress.isEmpty()) {
            Toast.makeText(this, "请输入房屋地址！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mPrice.isEmpty()) {
            Toast.makeText(this, "请输入总价！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mHouseYear.isEmpty()) {
            Toast.makeText(this, "请选择产权年限！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mGreenrate.isEmpty()) {
            Toast.makeText(this, "请输入绿化率！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mPlotrate.isEmpty()) {
            Toast.makeText(this, "请输入容积率！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mStatus.isEmpty()) {
            Toast.makeText(this, "请选择状态！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mHouseOrnamentLevel.isEmpty()) {
            Toast.makeText(this, "请选择装修标准！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mPropertyName.isEmpty()) {
            Toast.makeText(this, "请输入物业公司名称！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mPropertyType.isEmpty()) {
            Toast.makeText(this, "请选择物业类型！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mOpenTime.isEmpty()) {
            Toast.makeText(this, "请选择开盘时间！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mCommitTime.isEmpty()) {
            Toast.makeText(this, "请选择交房时间！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mArea.isEmpty()) {
            Toast.makeText(this, "请输入面积！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mWater.isEmpty()) {
            Toast.makeText(this, "请选择供水方式！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mPower.isEmpty()) {
            Toast.makeText(this, "请选择供电方式！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mGas.isEmpty()) {
            Toast.makeText(this, "请选择是否通燃气！", Toast.LENGTH_SHORT).show()
            return false
        }

        if (mHouseContent.isEmpty()) {
            Toast.makeText(this, "请输入详细介绍！", Toast.LENGTH_SHORT).show()
            return false
        }

        // This is reached only when every required field is non-empty, so the result then depends
        // on the image count alone.
        return checkImage
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to its enclosing activity.
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds an image tile together with its delete icon. Both views must exist in the item
         * layout, or creating the holder fails.
         */
        val itemImage: ImageView = itemView.findViewById(R.id.item_add_image)
        val itemDeleteImage: ImageView = itemView.findViewById(R.id.item_delete_image)

    }

    /**
     * Wraps an item view without looking up any of its child views.
     */
    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
