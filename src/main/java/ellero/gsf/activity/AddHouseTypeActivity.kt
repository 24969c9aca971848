/*
 * A form for creating or editing a house type. The user types the area, price, description and
 * features, picks a layout and an orientation from bottom tag dialogs, and builds an image list by
 * choosing pictures from the gallery, which are then uploaded to OSS. initData builds the image
 * adapter and, when a MasterHouseTypeEntity arrives in the intent, fills the form from it;
 * initListener wires the dialogs and the submit button. On submit, checkParameters copies the
 * field text into the m* strings and serialises the images, and the fields map then goes to
 * NetWorks.addHouseTypeCompany. The adapter, the upload callback and checkParameters all share
 * mImageData, which keeps a placeholder at index 0.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.File
import kotlinx.android.synthetic.main.activity_add_house_type.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MasterHouseTypeEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.OSSUtils
import ellero.gsf.utils.SystemUtils
import ellero.gsf.widget.SpaceItemDecoration
import unnamed.GlideUtils

class AddHouseTypeActivity : BaseActivity() {

    /**
     * Reads mAdapter, a lateinit assigned in initData, so initData must already have run; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        rv_house_image_list.adapter = mAdapter
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_house_image_list.layoutManager = linearLayoutManager
        rv_house_image_list.addItemDecoration(SpaceItemDecoration(30, 0))
    }

    /**
     * Non-null only in edit mode. Its hou_ses_id is then added to the submit request.
     */
    private var mData: MasterHouseTypeEntity? = null
    /**
     * checkParameters fills most of these just before submit. The dialogs or the prefill set
     * mHouseTypeId and mAspect, and the intent sets mHouId.
     */
    private var mArea = ""
    private var mPrice = ""
    private var mHouseTypeId = ""
    private var mAspect = ""
    private var mContent = ""
    private var mImages = ""
    private var mHouId = ""
    private var mFeat = ""

    /**
     * After initData, index 0 holds the "default" placeholder for the add cell, and every later
     * entry is a full image URL.
     */
    private val mImageData = mutableListOf<String>()
    private val mHouseTypeAspectData = mutableListOf<String>()
    private var mHouseTypeDetailData = mutableListOf<String>()
    private lateinit var mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    override fun initData() {

        mAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                // View type 0 is the add-image cell at position 0; every other position gets an
                // ImageViewHolder.
                return if (viewType == 0) DefaultViewHolder(layoutInflater.inflate(R.layout.item_add_image, null, false))
                else ImageViewHolder(layoutInflater.inflate(R.layout.item_upload_image, null, false))
            }

            override fun getItemCount(): Int = mImageData.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Captured at bind time so the delete click removes this exact URL; at position 0
                // it is the placeholder and goes unused.
                val path = mImageData[holder.adapterPosition]

                if (getItemViewType(position) == 0) {
                    holder.itemView.setOnClickWithFilterListener {
                        // Pick, then upload; on success the local file is deleted and the URL is
                        // appended. The adapter is refreshed through runOnUiThread because the
                        // callback's thread is not assumed to be the main thread.
                        SystemUtils.openGallery(applicationContext) { imagePath ->
                            val imageName = File(imagePath).name

                            OSSUtils.uploadImageToOss(imageName, imagePath, { request, _ ->

                                File(imagePath).delete()

                                // Appended at the end, so the placeholder stays at index 0 and new
                                // images appear after the existing ones.
                                mImageData.add("http://img.house-images.example/${request?.objectKey}")

                                runOnUiThread {
                                    mAdapter.notifyDataSetChanged()
                                }
                            })
                        }
                    }
                } else {
                    (holder as ImageViewHolder).itemDeleteImage.setOnClickWithFilterListener {
                        // remove drops the first entry equal to path, so when a URL appears twice
                        // the earliest copy is removed.
                        mImageData.remove(path)
                        mAdapter.notifyDataSetChanged()
                    }

                    GlideUtils.loadImageView(path, holder.itemImage)
                }

            }

            override fun getItemViewType(position: Int): Int {
                return if (position == 0) 0 else 1
            }
        }

        // A bundle under "data" holding a parcelable "data" switches the screen to edit mode.
        mData = intent.getBundleExtra("data")?.getParcelable("data")
        mHouId = intent.getStringExtra("hou_id")

        if (mData != null) {
            et_input_area.setText(mData?.hou_ses_area)
            et_input_price.setText(mData?.hou_ses_price.toString())
            et_input_house_type_feat.setText(mData?.hou_ses_feat)
            tv_house_type.text = mData?.hou_size_info
            tv_aspect.text = mData?.hou_ses_look
            mAspect = tv_aspect.text.toString()
            et_input_content.setText(mData?.hou_ses_content)

            // These URLs are added before the placeholder is inserted at index 0 at the end of
            // initData, which shifts them to indices 1 and up.
            val pics = findPicUrl(mData?.hou_ses_pic)

            for (pic in pics) {
                mImageData.add(pic)
            }

            mHouseTypeId = mData?.hou_size_id.toString()

            mAdapter.notifyDataSetChanged()
        }

        // Order matters: the layout tag handler sends position + 1 as hou_size_id, so the first
        // label sends "1" and the eleventh sends "11". Reordering or inserting labels changes the
        // ids that are sent.
        mHouseTypeDetailData.add("一室一厅")
        mHouseTypeDetailData.add("二室一厅")
        mHouseTypeDetailData.add("二室二厅")
        mHouseTypeDetailData.add("三室一厅")
        mHouseTypeDetailData.add("三室二厅")
        mHouseTypeDetailData.add("四室两厅")
        mHouseTypeDetailData.add("四室三厅")
        mHouseTypeDetailData.add("五室两厅三卫一厨")
        mHouseTypeDetailData.add("五室三厅")
        mHouseTypeDetailData.add("一室二厅")
        mHouseTypeDetailData.add("写字楼")

        // The chosen label itself is sent as hou_ses_look, not an index.
        mHouseTypeAspectData.add("东")
        mHouseTypeAspectData.add("南")
        mHouseTypeAspectData.add("西")
        mHouseTypeAspectData.add("北")
        mHouseTypeAspectData.add("南北")
        mHouseTypeAspectData.add("东西")
        mHouseTypeAspectData.add("东南")
        mHouseTypeAspectData.add("西南")
        mHouseTypeAspectData.add("东北")
        mHouseTypeAspectData.add("西北")

        // Placeholder entry for the "add image" cell, which the adapter shows at position 0
        mImageData.add(0, "default")
    }

    override fun initListener() {
        // Tag clicks here apply at once, updating both mHouseTypeId and the label; the confirm
        // button only dismisses the dialog.
        ll_select_house_type.setOnClickWithFilterListener {
            val dialog = Dialog(this, R.style.defaultDialogStyle)

            val contentView = View.inflate(this, R.layout.layout_select_build_type, null)

            contentView.findViewById<View>(R.id.tv_select_build_type_sure).setOnClickListener {
                dialog.dismiss()
            }

            contentView.findViewById<TagFlowLayout>(R.id.tfl_select_build_type).apply {
                adapter = object : TagAdapter<String>(mHouseTypeDetailData) {
                    @SuppressLint("InflateParams")
                    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                        val tv = layoutInflater.inflate(R.layout.item_house_type, null, false) as TextView
                        tv.text = t
                        return tv
                    }
                }

                // For example, tapping the third tag (position 2) sets mHouseTypeId to "3" and
                // shows the third label.
                setOnTagClickListener { _, position, _ ->
                    mHouseTypeId = (position + 1).toString()
                    tv_house_type.text = mHouseTypeDetailData[position]
                    true
                }
            }

            dialog.setContentView(contentView)
            dialog.window.setGravity(Gravity.BOTTOM)

            // Makes the bottom sheet span the full screen width.
            dialog.window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT

            dialog.show()
        }

        // Unlike the layout dialog, a tag click here updates only mAspect, and the label changes
        // only on confirm. Submit reads mAspect, so it sends the last tapped orientation even if
        // the dialog closed without confirm.
        ll_aspect.setOnClickWithFilterListener {
            val dialog = Dialog(this, R.style.defaultDialogStyle)

            val layout = View.inflate(this, R.layout.layout_select_house_type, null)
            val flow = layout.findViewById<TagFlowLayout>(R.id.tfl_select_house_type)
            val tevConfirm = layout.findViewById<View>(R.id.tv_select_house_type_sure)

            tevConfirm.setOnClickWithFilterListener {
                dialog.dismiss()
                tv_aspect.text = mAspect
            }

            flow.adapter = object : TagAdapter<String>(mHouseTypeAspectData) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val tv = layoutInflater.inflate(R.layout.item_house_type, null, false) as TextView
                    tv.text = t
                    return tv
                }
            }

            flow.setOnTagClickListener { _, position, _ ->
                mAspect = mHouseTypeAspectData[position]

                true
            }

            dialog.setContentView(layout)
            dialog.window.setGravity(Gravity.BOTTOM)

            dialog.window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT

            dialog.show()
        }

        // checkParameters has to run first because it fills mArea, mPrice, mContent, mFeat and
        // mImages, which the map below reads.
        bt_sure.setOnClickWithFilterListener {
            if (checkParameters()) {
                val fields = HashMap<String, String>()

                fields["hou_ses_content"] = mContent
                fields["hou_ses_pic"] = mImages

                // The layout name comes from the visible label, which is either prefilled or set
                // by the layout dialog.
                val type = tv_house_type.text

                fields["hou_ses_name"] = type.toString()
                fields["hou_size_id"] = mHouseTypeId
                fields["hou_ses_area"] = mArea
                fields["hou_ses_price"] = mPrice
                fields["hou_ses_look"] = mAspect
                fields["hou_id"] = mHouId
                fields["hou_ses_feat"] = mFeat
                // Sending hou_ses_id only in edit mode is what separates an update from a new
                // entry in this request.
                if (mData != null) fields["hou_ses_id"] = mData?.hou_ses_id.toString()

                NetWorks.addHouseTypeCompany(fields) {

                    // When error is false, errMsg is shown as a toast and the screen stays open.
                    // When it is true, a centred dialog appears, and its confirm button dismisses
                    // the dialog and finishes the activity.
                    if (!it.error) {
                        Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                    } else {
                        val dialog = Dialog(this, R.style.defaultDialogStyle)

                        val contentView = View.inflate(this, R.layout.layout_commit_message, null)

                        contentView.findViewById<View>(R.id.bt_confirm).setOnClickListener {
                            dialog.dismiss()
                            finish()
                        }

                        dialog.setContentView(contentView)

                        dialog.window.setGravity(Gravity.CENTER)

                        dialog.show()
                    }
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_add_house_type

    /**
     * The image check is a separate if, while the field checks form an else-if chain. So the image
     * toast can appear along with one field toast, and only the first empty field is reported.
     */
    private fun checkParameters(): Boolean {
        mArea = et_input_area.text.toString()
        mPrice = et_input_price.text.toString()
        mContent = et_input_content.text.toString()
        mFeat = et_input_house_type_feat.text.toString()
        var flag = true

        // A size below 2 means the list holds only the placeholder, so no real image has been
        // uploaded.
        if (mImageData.size < 2) {
            Toast.makeText(this, "至少要上传一张图片！", Toast.LENGTH_SHORT).show()

            flag = false
        }

        // Every image goes as {"url": key} in one JSON array.
        mImages = "["
        mImageData.forEach {
            if (it != "default") {
                mImages += "{\"url\":\"${it.replace("http://img.house-images.example/", "")}\"},"
            }
        }
        // Removes the trailing comma; with no images the result is "[]". The string is built even
        // when validation fails.
        mImages = mImages.removeSuffix(",") + "]"

        if (mArea.isEmpty()) {
            Toast.makeText(this, "请输入面积！", Toast.LENGTH_SHORT).show()

            flag = false
        } else if (mPrice.isEmpty()) {
            Toast.makeText(this, "请输入总价！", Toast.LENGTH_SHORT).show()

            flag = false
        } else if (mHouseTypeId.isEmpty()) {
            Toast.makeText(this, "请选择户型！", Toast.LENGTH_SHORT).show()

            flag = false
        } else if (mAspect.isEmpty()) {
            Toast.makeText(this, "请选择户型朝向！", Toast.LENGTH_SHORT).show()

            flag = false
        } else if (mContent.isEmpty()) {
            Toast.makeText(this, "请输入户型解析！", Toast.LENGTH_SHORT).show()

            flag = false
        } else if (mFeat.isEmpty()) {
            Toast.makeText(this, "请输入户型特色！", Toast.LENGTH_SHORT).show()

            flag = false
        }

        return flag
    }

    /**
     * Shows one uploaded image with its delete button.
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImage: ImageView = itemView.findViewById(R.id.item_add_image)
        val itemDeleteImage: ImageView = itemView.findViewById(R.id.item_delete_image)
    }

    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
