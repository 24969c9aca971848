/*
 * Builds and submits a personal house listing: the user types the listing details, picks options
 * in bottom dialogs, uploads photos, and submits everything through NetWorks.addHousePersonal. A
 * horizontal RecyclerView shows the photos. Its first entry is the "default" sentinel added in
 * initData, drawn as an add button; each picked photo is uploaded through OSSUtils and its URL is
 * appended to mImageData. The dialogs write their choices into text views. On submit,
 * checkParameters copies every input and text view into the m-fields, validates them and
 * serializes the photo URLs, and the submit handler then builds the request map from those fields.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.File
import kotlinx.android.synthetic.main.activity_issue_house_person.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.OSSUtils
import ellero.gsf.utils.SystemUtils
import ellero.gsf.widget.SpaceItemDecoration
import unnamed.GlideUtils

/**
 * Desc : 个人发布房源界面
 */
class IssueHousePersonActivity : BaseActivity() {
    /**
     * Created in initView. The upload callback and the delete buttons also call
     * notifyDataSetChanged on it, so it must exist before any item is bound.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Read once when the activity object is constructed. It is used only for the user_id request
     * parameter.
     */
    private val mUserInfo = SystemUtils.getUserInfo()
    private val mBuildTypeData = mutableListOf<String>() // 建筑样式标签列表
    private val mHouseTypeAspectData = mutableListOf<String>() // 户型朝向标签列表
    /**
     * The literal "default" must stay at index 0. getItemViewType treats position 0 as the add
     * button, and the JSON building in checkParameters skips that value.
     */
    private val mImageData = mutableListOf<String>() // 图片列表，第一项 default 为添加图片按钮
    /**
     * These fields are snapshots of the form. checkParameters overwrites them on every submit, so
     * they are only reliable after it has run.
     */
    private var mHouseName = ""
    /**
     * Never reassigned in this file, so every submission sends 792 as city_id.
     */
    private var mCityID = 792
    private var mHouseAddress = ""
    private var mPrice = ""
    private var mArea = ""
    private var mFloor = ""
    private var mTotalFloor = ""
    private var mRoomCount = ""
    private var mParlorCount = ""
    private var mToiletCount = ""
    private var mAspect = ""
    private var mHouseOrnamentLevel = ""
    private var mBuildType = ""
    private var mHouseYear = ""
    private var mBuildYear = ""
    private var mHouseContent = ""
    /**
     * Holds the JSON array of photo URLs that checkParameters builds from mImageData.
     */
    private var mImages = ""

    override fun initView() {
        mAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                // Both layouts are inflated with a null parent, so no layout parameters are taken
                // from the RecyclerView.
                if (viewType == TYPE_DEFAULT) {
                    return DefaultViewHolder(layoutInflater.inflate(R.layout.item_add_image, null, false))
                } else {
                    return ImageViewHolder(layoutInflater.inflate(R.layout.item_upload_image, null, false))
                }
            }

            override fun getItemCount() = mImageData.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Reads through adapterPosition rather than position. The delete lambda captures
                // this value and later removes the entry by equality, not by index.
                val data = mImageData[holder.adapterPosition]
                if (getItemViewType(position) == TYPE_DEFAULT) {
                    // Only the position-0 sentinel gets this handler, which opens the gallery and
                    // uploads the chosen file.
                    holder.itemView.setOnClickWithFilterListener {
                        //打开相册
                        SystemUtils.openGallery(applicationContext) {
                            // The upload is keyed by the local file's name. On completion the
                            // local copy is deleted and the URL is built from the request's
                            // objectKey.
                            OSSUtils.uploadImageToOss(File(it).name, it, { request, _ ->
                                File(it).delete()
                                mImageData.add("http://img.photos.example/${request?.objectKey}")
                                // The notify call is posted to the main thread because the upload
                                // callback can run elsewhere, and adapter changes must happen on
                                // the UI thread.
                                runOnUiThread { mAdapter.notifyDataSetChanged() }
                            })
                        }
                    }
                } else {
                    val itemHolder = holder as ImageViewHolder
                    itemHolder.itemDeleteImage.setOnClickWithFilterListener {
                        // remove(data) drops the first entry equal to this URL. If the same URL
                        // was added twice, the earlier copy goes first.
                        mImageData.remove(data)
                        mAdapter.notifyDataSetChanged()
                    }
                    GlideUtils.loadImageView(data, itemHolder.itemImage)
                }
            }

            // The view type depends only on the index, so the list must never be empty. Example:
            // with ["default", u1, u2], position 0 is TYPE_DEFAULT and positions 1 and 2 are
            // TYPE_IMAGE.
            override fun getItemViewType(position: Int) = if (position == 0) TYPE_DEFAULT else TYPE_IMAGE
        }
        rv_house_image_list.adapter = mAdapter
        // The LinearLayoutManager is made horizontal so the photo thumbnails scroll sideways.
        rv_house_image_list.layoutManager = LinearLayoutManager(applicationContext).apply { orientation = LinearLayoutManager.HORIZONTAL }
        rv_house_image_list.addItemDecoration(SpaceItemDecoration(30, 0))
    }

    override fun initData() {
        mBuildTypeData.apply {
            add("公寓")
            add("写字楼")
            add("商铺")
            add("住宅")
            add("别墅")
            add("洋房")
        }
        mHouseTypeAspectData.apply {
            add("东")
            add("南")
            add("西")
            add("北")
            add("南北")
            add("东西")
            add("东南")
            add("西南")
            add("东北")
            add("西北")
        }
        // Seeds the add-button sentinel. Every uploaded URL is appended after it.
        mImageData.add("default")
    }

    override fun initListener() {
        // Each option writes its label straight into tv_ornament_level and closes the dialog.
        // checkParameters later reads that text back as mHouseOrnamentLevel.
        ll_ornament_level.setOnClickListener {
            val dialog = Dialog(this, R.style.defaultDialogStyle)
            val dialogView = View.inflate(this, R.layout.layout_house_ornament_level_select, null)
            dialogView.findViewById<View>(R.id.tv_house_ornament_level_1).setOnClickWithFilterListener {
                tv_ornament_level.text = "毛坯"
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.tv_house_ornament_level_2).setOnClickWithFilterListener {
                tv_ornament_level.text = "简装"
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.tv_house_ornament_level_3).setOnClickWithFilterListener {
                tv_ornament_level.text = "中等装"
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.tv_house_ornament_level_4).setOnClickWithFilterListener {
                tv_ornament_level.text = "精装"
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.tv_house_ornament_level_5).setOnClickWithFilterListener {
                tv_ornament_level.text = "豪华装"
                dialog.dismiss()
            }
            dialog.setContentView(dialogView)
            // The window is placed at the bottom and stretched to full width. Both are set on the
            // dialog's window before show() is called.
            dialog.window.setGravity(Gravity.BOTTOM)
            dialog.window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.show()
        }

        // 选择户型朝向
        ll_house_type_direction.setOnClickWithFilterListener {
            val dialog = Dialog(this, R.style.defaultDialogStyle)
            val dialogView = View.inflate(this, R.layout.layout_select_house_type, null)
            val houseTypeTagView = dialogView.findViewById(R.id.tfl_select_house_type) as TagFlowLayout
            // Only this confirm button copies mAspect into tv_aspect. If the dialog is closed some
            // other way, the tag click still changed mAspect, but checkParameters replaces it with
            // the text in tv_aspect, so the text view decides what is sent.
            dialogView.findViewById<View>(R.id.tv_select_house_type_sure).setOnClickWithFilterListener {
                dialog.dismiss()
                tv_aspect.text = mAspect
            }

            // 户型朝向标签数据适配器
            houseTypeTagView.adapter = object : TagAdapter<String>(mHouseTypeAspectData) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    return (layoutInflater.inflate(R.layout.item_house_type, null, false) as TextView).apply {
                        text = t
                    }
                }
            }

            // Stores the tapped label by index. mHouseTypeAspectData is the same list given to the
            // adapter, so the index matches the tag shown.
            houseTypeTagView.setOnTagClickListener { _, position, _ ->
                mAspect = mHouseTypeAspectData[position]
                true
            }
            dialog.setContentView(dialogView)
            dialog.window.setGravity(Gravity.BOTTOM)
            dialog.window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.show()
        }

        // 发布房屋信息
        bt_sure.setOnClickWithFilterListener {
            // Validation shows its own toasts. When it returns false, no request is built.
            if (!checkParameters()) {
                return@setOnClickWithFilterListener
            }

            val params = hashMapOf<String, String>()
            params["city_id"] = mCityID.toString()
            // The string template turns a null mUserInfo or null user_id into the text "null"
            // rather than failing.
            params["user_id"] = "${mUserInfo?.user_id}"
            params["user_post_title"] = ""
            params["user_post_plot"] = mHouseName
            params["user_post_room"] = mRoomCount
            // Combines the three counts into one layout string. For example, rooms 3, parlors 2
            // and toilets 1 give "3室2厅1卫".
            params["user_post_type"] = "${mRoomCount}室${mParlorCount}厅${mToiletCount}卫"
            params["user_post_area"] = mArea
            params["user_post_pirce"] = mPrice
            params["user_post_adron"] = mHouseOrnamentLevel
            params["user_post_aspect"] = mAspect
            params["user_type_id"] = mBuildType
            params["user_post_year"] = mBuildYear
            params["user_post_floor"] = mFloor
            params["user_post_floors"] = mTotalFloor
            params["user_post_content"] = mHouseContent
            params["user_post_right"] = mHouseYear
            params["user_address"] = mHouseAddress
            // The JSON array built by checkParameters, such as [{"url":"a"},{"url":"b"}].
            params["user_pics"] = mImages
            NetWorks.addHousePersonal(params) {
                // When the response's error flag is true, a centered dialog opens and its confirm
                // button closes this screen. Otherwise errMsg is shown as a toast.
                if (it.error) {
                    val dialog = Dialog(this, R.style.defaultDialogStyle)
                    val dialogView = View.inflate(this, R.layout.layout_commit_message, null)
                    dialogView.findViewById<View>(R.id.bt_confirm).setOnClickListener {
                        dialog.dismiss()
                        finish() // 退出界面
                    }
                    dialog.setContentView(dialogView)
                    dialog.window.setGravity(Gravity.CENTER)
                    dialog.show()
                } else {
                    Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // 建筑类型
        ll_build_type.setOnClickWithFilterListener {
            val dialog = Dialog(this, R.style.defaultDialogStyle)
            val dialogView = View.inflate(this, R.layout.layout_select_build_type, null)
            // Same pattern as the orientation dialog: the tag click sets mBuildType, and only this
            // button copies it into tv_build_type, which checkParameters reads back.
            dialogView.findViewById<View>(R.id.tv_select_build_type_sure).setOnClickListener {
                tv_build_type.text = mBuildType
                dialog.dismiss()
            }
            val buildTypeTaglayout = dialogView.findViewById(R.id.tfl_select_build_type) as TagFlowLayout

            // 建筑标签数据适配器
            buildTypeTaglayout.adapter = object : TagAdapter<String>(mBuildTypeData) {
                @SuppressLint("InflateParams")
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    return (layoutInflater.inflate(R.layout.item_house_type, null, false) as TextView).apply {
                        text = t
                    }
                }
            }
            buildTypeTaglayout.setOnTagClickListener { _, position, _ ->
                mBuildType = mBuildTypeData[position]
                true
            }
            dialog.setContentView(dialogView)
            dialog.window.setGravity(Gravity.BOTTOM)
            dialog.window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.show()
        }

        // 房屋产权年份
        ll_select_house_year.setOnClickWithFilterListener {
            val dialog = Dialog(this, R.style.defaultDialogStyle)
            val dialogView = View.inflate(this, R.layout.layout_house_year_select, null)
            // The year options write "40", "50" or "70" into tv_house_year. That text becomes
            // mHouseYear and the user_post_right parameter.
            dialogView.findViewById<View>(R.id.tv_year_40).setOnClickWithFilterListener {
                tv_house_year.text = "40"
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.tv_year_50).setOnClickWithFilterListener {
                tv_house_year.text = "50"
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.tv_year_70).setOnClickWithFilterListener {
                tv_house_year.text = "70"
                dialog.dismiss()
            }
            dialog.setContentView(dialogView)
            dialog.window.setGravity(Gravity.BOTTOM)
            dialog.window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.show()
        }

        // The title bar's left button closes the screen without submitting.
        title_issue_house_person.mLeftButton.setOnClickListener { finish() }
    }

    override fun getLayout() = R.layout.activity_issue_house_person

    /**
     * Binds the thumbnail and its delete button for every position after the add button.
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImage = itemView.findViewById(R.id.item_add_image) as ImageView
        val itemDeleteImage = itemView.findViewById(R.id.item_delete_image) as ImageView
    }

    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Runs before every submit. It first copies all form values into the m-fields and builds
     * mImages, then validates. Because the photo check does not return early, it can show its
     * toast and then a second toast for the first empty field.
     */
    private fun checkParameters(): Boolean {
        mHouseName = et_house_city.text.toString()
        mHouseAddress = et_house_address.text.toString()
        mPrice = et_input_houses_price.text.toString()
        mArea = et_input_house_area.text.toString()
        mFloor = et_house_floor.text.toString()
        mTotalFloor = et_house_total_floor.text.toString()
        mRoomCount = et_input_house_type_1.text.toString()
        mParlorCount = et_input_house_type_2.text.toString()
        mToiletCount = et_input_house_type_3.text.toString()
        mAspect = tv_aspect.text.toString()
        mHouseOrnamentLevel = tv_ornament_level.text.toString()
        mBuildType = tv_build_type.text.toString()
        mHouseYear = tv_house_year.text.toString()
        mBuildYear = et_input_build_year.text.toString()
        mHouseContent = et_input_project_intro.text.toString()

        // 列表首项为添加按钮，所以至少需要 5 项
        var imageEnough = true
        /**
         * The sentinel counts toward the size, so at least four real photos are needed. Example:
         * three uploads give a size of 4, the warning is shown, and imageEnough becomes false.
         */
        if (mImageData.size < 5) {
            Toast.makeText(this, "至少要上传四张图片！", Toast.LENGTH_SHORT).show()
            imageEnough = false
        }
        /**
         * Builds the JSON by hand from every entry except the sentinel. Example: ["default", "a",
         * "b"] gives [{"url":"a"},{"url":"b"}]. The URLs are inserted without escaping.
         */
        val builder = StringBuilder()
        builder.append("[")
        mImageData.forEach {
            if (it != "default") {
                builder.append("{\"url\":\"$it\"},")
            }
        }
        /**
         * Removes the trailing comma after the last object. With no photos the result is "[]".
         */
        if (builder.endsWith(",")) builder.setLength(builder.length - 1)
        builder.append("]")
        mImages = builder.toString()

        /**
         * The fields are checked in form order. Only the first empty one is reported before
         * returning false.
         */
        if (mHouseName.isEmpty()) {
            Toast.makeText(this, "请输入小区名称！", Toast.LENGTH_SHORT).show()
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
        if (mArea.isEmpty()) {
            Toast.makeText(this, "请输入面积！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mFloor.isEmpty()) {
            Toast.makeText(this, "请输入所在楼层！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mTotalFloor.isEmpty()) {
            Toast.makeText(this, "请输入总楼层！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mRoomCount.isEmpty()) {
            Toast.makeText(this, "请输入室数量！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mParlorCount.isEmpty()) {
            Toast.makeText(this, "请输入厅数量！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mToiletCount.isEmpty()) {
            Toast.makeText(this, "请输入卫生间数量！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mAspect.isEmpty()) {
            Toast.makeText(this, "请选择户型朝向！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mHouseOrnamentLevel.isEmpty()) {
            Toast.makeText(this, "请选择装修标准！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mBuildType.isEmpty()) {
            Toast.makeText(this, "请选择建筑类型！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mHouseYear.isEmpty()) {
            Toast.makeText(this, "请选择产权年限！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mBuildYear.isEmpty()) {
            Toast.makeText(this, "请输入建筑年代！", Toast.LENGTH_SHORT).show()
            return false
        }
        if (mHouseContent.isEmpty()) {
            Toast.makeText(this, "请输入详细介绍！", Toast.LENGTH_SHORT).show()
            return false
        }
        /**
         * Reached only when every field is non-empty, so the result then depends only on the photo
         * count.
         */
        return imageEnough
    }

    companion object {
        /**
         * View types for the RecyclerView: 0 is the add-button cell at position 0, and 1 is an
         * uploaded-photo cell.
         */
        const val TYPE_DEFAULT = 0
        const val TYPE_IMAGE = 1
    }
}
