/*
 * Shows one house listing: the summary passed in by the caller, a photo banner, a map marker, and
 * lists of house types, user comments and recommended houses. initData reads the listing and its
 * kind from the intent and starts the network requests. initView fills the static views and builds
 * the three list adapters. The request callbacks fill the lists and the detail fields, and they
 * set the collect, subscribe and loaded flags. The click handlers in initListener read those
 * flags. initView reads mData and mDataType, so it depends on initData having run first. The
 * callbacks use the adapters made in initView.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.bingoogolapple.bgabanner.BGABanner

import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions

import kotlin.math.min

import kotlinx.android.synthetic.main.activity_house_detail_company.*

import org.jetbrains.anko.textColor
import org.json.JSONArray

import ellero.gsf.R
import ellero.gsf.adapter.HouseDetailAdapter
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.CommentEntity
import ellero.gsf.entity.HouseDetailEntity
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.entity.MasterHouseTypeEntity
import ellero.gsf.entity.UserInfoEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.SystemUtils
import ellero.gsf.widget.SpaceItemDecoration

import unnamed.GlideUtils

class HouseDetailCompanyActivity : BaseActivity() {

    /**
     * The summary from the intent's "house_data" bundle. It is set in initData, and any read
     * before that throws.
     */
    lateinit var mData: MainHousesEntity.DetailEntityNew

    /**
     * The full detail reply. It is assigned only on a successful detail load, so reads that come
     * before mHasData is true would throw.
     */
    private lateinit var mDetailData: HouseDetailEntity

    /**
     * Gates bt_get_more and tv_see_more so that neither opens a screen before the details exist.
     */
    private var mHasData = false

    /**
     * Whether the house is collected. The right title button toggles it, and it changes only after
     * the server accepts the change.
     */
    var mIsCollect = false

    /**
     * Whether the user has booked this house. It drives the text, colour and background of
     * tv_subscribe, and each change of it restyles all three.
     */
    var mIsSubscribe = false

    private lateinit var mMasterHouseTypeAdapter: RecyclerView.Adapter<MasterHouseViewHolder>
    private lateinit var mRecommendAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew>
    private lateinit var mCommentAdapter: RecyclerView.Adapter<UserCommentViewHolder>
    /**
     * Read once when the activity object is created. A login that happens later on this screen
     * does not update it, so the notice dialogs keep asking the user to log in.
     */
    val mUserInfo: UserInfoEntity? = SystemUtils.getUserInfo()
    /**
     * Banner page sources. An empty entry means the banner draws the default house image for that
     * page.
     */
    private val mBannerUrl = mutableListOf<String>()
    /**
     * Holds every comment received. The comment list shows at most ten of them, while tv_see_more
     * sends the whole list.
     */
    private val mCommentData = mutableListOf<CommentEntity>()
    private val mRecommendHouseData = mutableListOf<MainHousesEntity.DetailEntityNew>()
    val mMasterHouseTypeData = mutableListOf<MasterHouseTypeEntity>()
    /**
     * One of "xin", "zhong", "you" or "ge", or "" for any other kind. It picks the status label,
     * which sections show and which server table each request uses.
     */
    var mDataType = ""

    /**
     * Only the dial button requests this permission. The dial itself happens here or in
     * onRequestPermissionsResult, depending on whether the permission is already granted.
     */
    private val permissions = "android.permission.CALL_PHONE"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs its own lifecycle calls. It gets the saved state here, and onPause,
        // onResume and onDestroy forward the rest.
        mv_map.onCreate(savedInstanceState)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        tv_house_detail_title.text = mData.hou_names
        title_house_detail_company.mTitleTextView.text = mData.hou_names
        tv_house_detail_price.text = "${mData.hou_pirce}/㎡"
        tv_house_address.text = mData.areaName

        // Status 0 or 1 changes the label only for the three listed kinds, but it sets the
        // background for every kind. Status 2 depends on the kind: "xin" shows the sold-out style
        // and "you"/"zhong" show the green presale style. For "ge" or "" status 2 leaves the tag
        // as the layout had it. Status 3 gives the sold-out style to every kind.
        when (mData.hou_status) {
            0 -> {
                //在售
                if (mDataType == "xin" || mDataType == "zhong" || mDataType == "you") tv_tag_sell_status.text = "在售"
                tv_tag_sell_status.background = getDrawable(R.drawable.shape_red_frame)
            }
            1 -> {
                //待售
                if (mDataType == "xin" || mDataType == "zhong" || mDataType == "you") tv_tag_sell_status.text = "待售"
                tv_tag_sell_status.background = getDrawable(R.drawable.shape_green_frame)
            }
            2 -> {
                when (mDataType) {
                    "xin" -> {
                        tv_tag_sell_status.text = "售罄"
                        tv_tag_sell_status.background = getDrawable(R.drawable.shape_background_frame)
                    }
                    "you", "zhong" -> {
                        tv_tag_sell_status.text = "预售"
                        tv_tag_sell_status.background = getDrawable(R.drawable.shape_green_frame)
                    }
                }
            }
            3 -> {
                //售罄
                tv_tag_sell_status.text = "售罄"
                tv_tag_sell_status.background = getDrawable(R.drawable.shape_background_frame)
            }
        }

        // Only the "xin" and "zhong" kinds get the bottom panel.
        fl_bottom_panel.visibility = when (mDataType) {
            "xin", "zhong" -> View.VISIBLE
            else -> View.GONE
        }

        // For "ge" the tag is hidden whatever the status branch set above.
        if (mDataType == "ge") tv_tag_sell_status.visibility = View.GONE


        // hou_pic is a JSON array of objects that each carry a "url". For example,
        // [{"url":"a"},{"url":"b"}] gives two banner pages. Text that does not parse as an array
        // makes JSONArray throw. An object with no "url" gives "", which shows the default image.
        if (!TextUtils.isEmpty(mData.hou_pic)) {
            val array = JSONArray(mData.hou_pic)
            repeat(array.length()) {
                val url = array.getJSONObject(it).optString("url")
                mBannerUrl.add(url)
            }
        } else {
            // With no pictures the banner still gets one page, which shows the default image.
            mBannerUrl.add("")
        }

        bb_house_image.setData(mBannerUrl, null)
        bb_house_image.setAdapter(BGABanner.Adapter<ImageView, String> { _, itemView, model, _ ->
            if (TextUtils.isEmpty(model)) {
                itemView.setImageDrawable(getDrawable(R.mipmap.img_default_house))
            } else {
                GlideUtils.loadImageView(model, itemView)
            }

        })

        mRecommendAdapter = HouseDetailAdapter(mRecommendHouseData, HouseDetailAdapter.DATA_TYPE_NEW, this)
        rv_recommend_house.adapter = mRecommendAdapter
        rv_recommend_house.layoutManager = LinearLayoutManager(applicationContext)
        rv_recommend_house.addItemDecoration(SpaceItemDecoration(0, 20))

        // Comment items are bound by their adapter position. The date goes through formatDate, and
        // the text fields go through decodeString before they are shown.
        mCommentAdapter = object : RecyclerView.Adapter<UserCommentViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): UserCommentViewHolder =
                    UserCommentViewHolder(layoutInflater.inflate(R.layout.item_user_comment, null, false))

            // Caps the list at ten rows. With 25 comments the list shows ten, while the header set
            // in initData reads 25.
            override fun getItemCount(): Int = min(10, mCommentData.size)

            @SuppressLint("SimpleDateFormat")
            override fun onBindViewHolder(holder: UserCommentViewHolder, position: Int) {
                val data = mCommentData[holder.adapterPosition]
                holder.itemDate.text = formatDate(data.addtime)
                holder.itemContent.text = decodeString(data.hou_info)
                holder.itemUserName.text = decodeString(data.hou_user_nick)

                // Without an avatar URL the view keeps its previous image, which may be left over
                // from a recycled row.
                if (!TextUtils.isEmpty(data.hou_user_pic)) {
                    GlideUtils.loadImageView(decodeString(data.hou_user_pic), holder.itemAvatarImage, true)
                }

            }
        }
        rv_comment.adapter = mCommentAdapter
        val manager = LinearLayoutManager(applicationContext)
        rv_comment.addItemDecoration(SpaceItemDecoration(0, 20))
        rv_comment.layoutManager = manager

        // A horizontal list of house types. Each row opens HouseTypeDetailActivity with its own
        // entity, wrapped in a bundle under "data".
        mMasterHouseTypeAdapter = object : RecyclerView.Adapter<MasterHouseViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MasterHouseViewHolder =
                    MasterHouseViewHolder(layoutInflater.inflate(R.layout.item_master_house, null, false))

            override fun getItemCount(): Int = mMasterHouseTypeData.size

            override fun onBindViewHolder(holder: MasterHouseViewHolder, position: Int) {
                val data = mMasterHouseTypeData[holder.adapterPosition]
                // The listener is set again on each bind, so it always captures the entity
                // currently shown in that row.
                holder.itemView.setOnClickWithFilterListener {
                    val intent = Intent(applicationContext, HouseTypeDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("data", data)
                    intent.putExtra("data", bundle)
                    startActivity(intent)
                }
                holder.itemTypeText.text = data.hou_size_info
                holder.itemPriceText.text = "${data.hou_ses_price}元/㎡"
                holder.itemAreaText.text = "${data.hou_ses_area}㎡"

                // hou_ses_pic is a path that is joined to the fixed image host. An empty path
                // keeps whatever image the row already had.
                if (!TextUtils.isEmpty(data.hou_ses_pic)) GlideUtils.loadImageView("http://img.housing.example/${data.hou_ses_pic}", holder.itemImageView)
            }
        }
        rv_master_house.adapter = mMasterHouseTypeAdapter
        rv_master_house.addItemDecoration(SpaceItemDecoration(20, 0))
        val houseTypeLayoutManager = LinearLayoutManager(applicationContext)
        houseTypeLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_master_house.layoutManager = houseTypeLayoutManager
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // A missing "house_data" extra throws on the null bundle. A parcelable of another type
        // fails the cast.
        mData = intent.getBundleExtra("house_data").getParcelable<Parcelable>("mData") as MainHousesEntity.DetailEntityNew
        // The adapter's data types name the tables. A missing or unknown extra gives "", which
        // hides the house-type and comment sections and the bottom panel.
        mDataType = when (intent.getIntExtra("data_type", -1)) {
            HouseDetailAdapter.DATA_TYPE_NEW -> "xin"
            HouseDetailAdapter.DATA_TYPE_AGENT -> "zhong"
            HouseDetailAdapter.DATA_TYPE_NICE -> "you"
            HouseDetailAdapter.DATA_TYPE_PERSONAL -> "ge"
            else -> {
                ""
            }
        }
        // Only "xin" requests house types. An empty reply hides that section, just as it does for
        // the other kinds.
        if (mDataType == "xin") {
            NetWorks.getHouseTypeList(mData.hou_id.toString()) {
                if (it.data.isNotEmpty()) {
                    mMasterHouseTypeData.addAll(it.data)
                    mMasterHouseTypeAdapter.notifyDataSetChanged()
                } else {
                    ll_master_house_type.visibility = View.GONE
                }
            }
        } else {
            ll_master_house_type.visibility = View.GONE
        }
        // Comments are requested for "xin" and "zhong" only. These replies take the data branch
        // when it.error is set, and otherwise they show errMsg. The header shows the full count,
        // and the list is replaced rather than appended.
        if (mDataType == "xin" || mDataType == "zhong") {
            NetWorks.getComment(mDataType, mData.hou_id.toString()) {
                if (it.error) {
                    if (it.data.isNotEmpty()) {
                        tv_comment.text = "用户点评(${it.data.size})"
                        mCommentData.clear()
                        mCommentData.addAll(it.data)
                        mCommentAdapter.notifyDataSetChanged()
                    } else {
                        // No comments yet: the empty list is hidden, and the button stays for the first one.
                        ll_comment.visibility = View.GONE
                        rv_comment.visibility = View.GONE
                    }
                } else {
                    Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Other kinds hide the comment button too, so no comment can be added from here.
            ll_comment.visibility = View.GONE
            rv_comment.visibility = View.GONE
            bt_comment.visibility = View.GONE
        }
        // The recommended houses fill their list; an empty reply hides the section.
        NetWorks.getRecommend {
            if (it.error) {
                if (it.data.isNotEmpty()) {
                    mRecommendHouseData.addAll(it.data)
                    mRecommendAdapter.notifyDataSetChanged()
                } else {
                    ll_recommend.visibility = View.GONE
                }
            } else {
                Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }

        // The detail reply fills the address (replacing areaName), the decoration level, the tag,
        // the opening date, the service phone, the collect and subscribe states and the map.
        NetWorks.getHouseDetails(mDataType, mData.hou_id) {
            if (it.error) {
                mDetailData = it.data
                // mHasData only becomes true here, after a successful detail load; tv_see_more
                // and bt_get_more check it.
                mHasData = true
                tv_house_address.text = it.data.address
                // br values 0 to 4 map to the five decoration labels. Any other value leaves the
                // field blank.
                tv_house_ornament_level.text = when (it.data.br) {
                    0 -> "毛坯"
                    1 -> "简装"
                    2 -> "中等装"
                    3 -> "精装"
                    4 -> "豪华装"
                    else -> ""
                }
                tv_tag_house.text = it.data.type
                if (it.data.opentime != null) {
                    tv_house_sell_date.text = formatDate(it.data.opentime!!)
                } else {
                    // A null opening time shows the placeholder text instead of a date.
                    tv_house_sell_date.text = "暂无"
                }
                // The dial actions read the number back from this view, so until this runs they
                // use whatever text the layout gives it.
                tv_house_company_phone_number.text = it.data.service
                // A missing flag counts as set
                mIsCollect = it.data.issho != 0
                title_house_detail_company.mRightButton.setImageDrawable(if (mIsCollect) {
                    getDrawable(R.mipmap.icon_collect_selected)
                } else {
                    getDrawable(R.mipmap.icon_collect_un_selected)
                })
                // Same rule as the collect flag: only 0 counts as not subscribed, and that state
                // shows the red "book now" style.
                mIsSubscribe = it.data.isyu != 0
                if (!mIsSubscribe) {
                    tv_subscribe.background = getDrawable(R.drawable.shape_red_frame)
                    tv_subscribe.text = "立即预约"
                    tv_subscribe.textColor = resources.getColor(R.color.white)
                } else {
                    tv_subscribe.background = getDrawable(R.drawable.shape_background_frame)
                    tv_subscribe.text = "取消预约"
                    tv_subscribe.textColor = resources.getColor(R.color.defaultTextColor)
                }
                // The camera zooms first and then centres on the point, so the marker ends up
                // centred at zoom level 15.
                val companyLatLng = LatLng(mDetailData.latitude, mDetailData.longitude)
                mv_map.map.moveCamera(CameraUpdateFactory.zoomTo(15f))
                mv_map.map.addMarker(MarkerOptions()
                        .position(companyLatLng)
                        .title(mDetailData.names)
                        .snippet("DefaultMarker"))
                mv_map.map.moveCamera(CameraUpdateFactory.changeLatLng(companyLatLng))
            } else {
                Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initListener() {
        tv_call_support.setOnClickWithFilterListener {
            // Without the permission, this only requests it with code 0. The dial then comes from
            // onRequestPermissionsResult once the user grants it.
            if (ContextCompat.checkSelfPermission(this, permissions) != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(this, arrayOf(permissions), 0)
            else {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${tv_house_company_phone_number.text}")
                startActivity(intent)
            }
        }
        title_house_detail_company.mLeftButton.setOnClickWithFilterListener {
            finish()
        }
        // Sends collect or uncollect depending on the current flag. The icon and the flag change
        // together, and only on a successful reply.
        title_house_detail_company.mRightButton.setOnClickWithFilterListener {
            if (!mIsCollect) {
                NetWorks.collectHouse(mDataType, "${mData.hou_id}") {
                    if (it.error) {
                        title_house_detail_company.mRightButton.setImageDrawable(getDrawable(R.mipmap.icon_collect_selected))
                        mIsCollect = true
                    } else {
                        Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                NetWorks.delCollectForType(mDataType, "${mData.hou_id}") {
                    if (it.error) {
                        title_house_detail_company.mRightButton.setImageDrawable(getDrawable(R.mipmap.icon_collect_un_selected))
                        mIsCollect = false
                    } else {
                        Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        tv_subscribe.setOnClickWithFilterListener {
            if (!mIsSubscribe) {
                // The subscribe calls send "0" for "xin" and "1" for every other kind. A
                // successful reply switches the button to the opposite style from the one set in
                // initData.
                NetWorks.addSubscribe(if (mDataType == "xin") "0" else "1", "${mData.hou_id}") {
                    if (it.error) {
                        mIsSubscribe = true
                        tv_subscribe.background = getDrawable(R.drawable.shape_background_frame)
                        tv_subscribe.text = "取消预约"
                        tv_subscribe.textColor = resources.getColor(R.color.defaultTextColor)
                    } else {
                        Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                NetWorks.delSubscribeForType(if (mDataType == "xin") "0" else "1", "${mData.hou_id}") {
                    if (it.error) {
                        mIsSubscribe = false
                        tv_subscribe.background = getDrawable(R.drawable.shape_red_frame)
                        tv_subscribe.text = "立即预约"
                        tv_subscribe.textColor = resources.getColor(R.color.white)
                    } else {
                        Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        bt_get_more.setOnClickWithFilterListener {
            // Like tv_see_more: nothing to show until the details have loaded.
            if (!mHasData) {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                return@setOnClickWithFilterListener
            }
            // Passes the whole detail entity, wrapped in a bundle under "data".
            val intent = Intent(applicationContext, HouseDetailCompanyMoreActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("data", mDetailData)
            intent.putExtra("data", bundle)
            startActivity(intent)
        }
        tv_price_changed_notice.setOnClickWithFilterListener {
            // Both notice dialogs need a stored token. The dialog shows the user's own mobile
            // number, and its call button dials the listing's service number and closes the
            // dialog.
            if (mUserInfo?.token != null) {
                val dialog = Dialog(this, R.style.defaultDialogStyle)
                val view = View.inflate(applicationContext, R.layout.layout_price_changed_notice, null)
                view.findViewById<View>(R.id.bt_price_changed_notice_sure).setOnClickListener { dialog.dismiss() }
                view.findViewById<TextView>(R.id.tv_price_changed_notice_phone_number).text = mUserInfo?.user_mobile
                view.findViewById<Button>(R.id.bt_price_changed_notice_call_company).setOnClickWithFilterListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:${tv_house_company_phone_number.text}")
                    startActivity(intent)
                    dialog.dismiss()
                }
                dialog.setContentView(view)
                // Centres the dialog in the window. The dialog's own style decides its look.
                dialog.window.setGravity(Gravity.CENTER)
                dialog.show()
            } else {
                Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show()
            }
        }

        tv_sell_notice.setOnClickWithFilterListener {
            // This dialog follows the same rules as the price notice above, but it uses the
            // opening-notice layout.
            if (mUserInfo?.token != null) {
                val dialog = Dialog(this, R.style.defaultDialogStyle)
                val view = View.inflate(applicationContext, R.layout.layout_open_notice, null)
                view.findViewById<View>(R.id.bt_open_notice_sure).setOnClickListener { dialog.dismiss() }
                view.findViewById<TextView>(R.id.tv_open_notice_phone_number).text = mUserInfo?.user_mobile
                view.findViewById<Button>(R.id.bt_open_notice_call_company).setOnClickWithFilterListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:${tv_house_company_phone_number.text}")
                    startActivity(intent)
                    dialog.dismiss()
                }
                dialog.setContentView(view)
                dialog.window.setGravity(Gravity.CENTER)
                dialog.show()
            } else {
                Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show()
            }
        }

        tv_see_more.setOnClickWithFilterListener {
            // The check is on the detail load, not on the comment load. The comment screen gets
            // the whole comment list as a string, along with the kind and the house id.
            if (mHasData) {
                val intent = Intent(applicationContext, CommentListActivity::class.java)
                intent.putExtra("data", object2String(mCommentData))
                intent.putExtra("type", mDataType)
                intent.putExtra("id", mData.hou_id)
                startActivity(intent)
            } else {
                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
            }
        }
        // This button has no login or load check. It is reachable only for "xin" and "zhong",
        // because other kinds hide it.
        bt_comment.setOnClickWithFilterListener {
            val intent = Intent(applicationContext, HouseCommentActivity::class.java)
            intent.putExtra("type", mDataType)
            intent.putExtra("id", mData.hou_id)
            startActivity(intent)
        }
    }

    /**
     * The layout resource that this activity supplies to BaseActivity.
     */
    override fun getLayout(): Int = R.layout.activity_house_detail_company

    override fun onPause() {
        super.onPause()
        mv_map.onPause()
    }

    override fun onResume() {
        super.onResume()
        mv_map.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv_map.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array means the request was cancelled, so nothing is dialled.
        if (grantResults.isEmpty()) return
        // The request code is not checked, and only the first result counts. This matches the
        // single-permission request made by the dial button.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:${tv_house_company_phone_number.text}")
            startActivity(intent)
        } else {
            Toast.makeText(this, "权限申请被拒绝！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Looks up the comment row's views once per holder, so binding can set them without searching
     * again.
     */
    class UserCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemAvatarImage: ImageView = itemView.findViewById(R.id.iv_item_user_comment_avatar)
        val itemUserName: TextView = itemView.findViewById(R.id.tv_item_user_comment_name)
        val itemDate: TextView = itemView.findViewById(R.id.tv_item_user_comment_time)
        val itemContent: TextView = itemView.findViewById(R.id.tv_tv_item_user_comment_content)
    }

    inner class RecommendHouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * An inner class so that the adapter in initView can create it. Its views are looked up once
     * per holder.
     */
    inner class MasterHouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImageView: ImageView = itemView.findViewById(R.id.iv_item_master_house_image)
        val itemTypeText: TextView = itemView.findViewById(R.id.tv_item_master_house_title)
        val itemPriceText: TextView = itemView.findViewById(R.id.tv_item_master_house_price)
        val itemAreaText: TextView = itemView.findViewById(R.id.tv_item_master_house_area)
    }

}
