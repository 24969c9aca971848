/*
 * Shows one house type's details, handed over in the launching intent, and lets the user dial its
 * sales office. initData reads the entity and, if it names a picture, gives the banner a one-URL
 * list and an adapter that loads images through GlideUtils. initView copies the entity's fields
 * into text views, and initListener wires the back and call buttons and sets the title. Dialing
 * needs CALL_PHONE: a click requests it when missing, and onRequestPermissionsResult dials once it
 * is granted. Both dial paths read the number back from the tv_number view, so whatever initView
 * put there is what gets dialed.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.bingoogolapple.bgabanner.BGABanner

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MasterHouseTypeEntity
import ellero.gsf.widget.TitleView

import unnamed.GlideUtils

class HouseTypeDetailActivity : BaseActivity() {
    /**
     * 数据实体
     */
    private var mData: MasterHouseTypeEntity? = null
    /**
     * 户型图片地址
     */
    private var mImages: MutableList<String> = ArrayList<String>()

    /**
     * The one permission checked on each call click and requested with request code 0.
     */
    private val permissions = "android.permission.CALL_PHONE"

    override fun getLayout(): Int {
        return R.layout.activity_house_type_detail
    }

    //初始化View数据
    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<TextView>(R.id.tv_house_detail_title).text =
                mData?.hou_size_info
        //查看面积
        (findViewById<TextView>(R.id.tv_house_type_area)).text =
                mData?.hou_ses_area.toString() + '㎡'
        //查看朝向
        (findViewById<TextView>(R.id.tv_house_type_aspect)).text =
                mData?.hou_ses_look
        //查看特色
        (findViewById<TextView>(R.id.tv_house_type_feat)).text =
                mData?.hou_ses_feat
        //查看房屋详情介绍
        (findViewById<TextView>(R.id.tv_house_type_content)).text =
                mData?.hou_ses_content
        //查看销售中心的电话
        (findViewById<TextView>(R.id.tv_number)).text =
                mData?.hou_ses_tel
    }

    //初始化逻辑数据
    override fun initData() {
        // The Parcelable sits under key "data" inside a bundle that is itself stored under "data";
        // if either is missing, mData stays null and the picture branch below is skipped, since
        // isEmpty treats null as empty.
        mData = intent.getBundleExtra("data")?.getParcelable("data")
        //如果户型图存在就展示，否则不展示
        if (!TextUtils.isEmpty(mData?.hou_ses_pic)) {
            // The picture field is joined onto a fixed image host, so a name like "a.jpg" becomes
            // that host followed by "a.jpg".
            mImages.add("http://img.housing.example/" + mData?.hou_ses_pic)
            findViewById<BGABanner>(R.id.bb_house_image)
                    .setData(mImages, null)
            val adapter = object : BGABanner.Adapter<ImageView, String> {
                override fun fillBannerItem(banner: BGABanner, view: ImageView, s: String?, i: Int) {
                    // A null or empty entry shows the bundled default house drawable instead of
                    // going through Glide.
                    if (TextUtils.isEmpty(s)) {
                        view.setImageDrawable(
                                getDrawable(R.mipmap.img_default_house))
                    } else {
                        GlideUtils.loadImageView(s, view)
                    }
                }

            }
            findViewById<BGABanner>(R.id.bb_house_image).setAdapter(adapter)
        }
    }

    //初始化监听事件
    override fun initListener() {
        //返回
        setOnClickWithFilterListener(findViewById<TitleView>(R.id.title_house_type_detail)
                .mLeftButton, {
                    finish()
                })
        //拨打电话
        setOnClickWithFilterListener(findViewById<ImageView>(R.id.iv_call_sales_office), {
                    // The check runs on every click, so a permission revoked later is requested
                    // again.
                    if (ContextCompat.checkSelfPermission(this,
                                    permissions) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, arrayOf(permissions), 0)
                    } else {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:" +
                                findViewById<TextView>(R.id.tv_number).text)
                        startActivity(intent)
                    }
                })
        // The title comes from mData, so it must already be loaded when listeners are set up.
        findViewById<TitleView>(R.id.title_house_type_detail)
                .mTitleTextView.text = mData?.hou_names
    }

    //判断是否拨打电话
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // An empty result, as after a cancelled request, does nothing; only the first entry is
        // read because just one permission is requested.
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" +
                        findViewById<TextView>(R.id.tv_number).text)
                startActivity(intent)
            } else {
                // 拒绝授权
                Toast.makeText(this, "权限申请被拒绝！", Toast.LENGTH_SHORT).show()
            }
        }

    }
}
