/*
 * Shows a company account's profile screen: the stored phone number and avatar, a bottom dialog
 * for replacing the avatar from the camera or the gallery, and rows that open other activities.
 * The user info is read once, when the fragment object is created. The upload callbacks change
 * that same object, save it and reload the avatar view, so the header updates without reading
 * storage again. getLayout supplies the layout whose synthetic view ids the other methods use
 * directly.
 */
package ellero.gsf.fragment

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Toast

import java.io.File

import kotlinx.android.synthetic.main.fragment_my_company.*

import ellero.gsf.R
import ellero.gsf.activity.BrowsingHistoryActivity
import ellero.gsf.activity.ChatActivity
import ellero.gsf.activity.MyCollectionActivity
import ellero.gsf.activity.MyHouseActivity
import ellero.gsf.activity.MyOrderActivity
import ellero.gsf.activity.MySubscribeActivity
import ellero.gsf.activity.ProfileActivity
import ellero.gsf.activity.SettingActivity
import ellero.gsf.activity.UploadHousesActivity
import ellero.gsf.application.MainApplication
import ellero.gsf.base.BaseFragment
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.OSSUtils
import ellero.gsf.utils.SystemUtils

import unnamed.GlideUtils

class CompanyMyFragment : BaseFragment() {

    /**
     * Nothing loads here; all setup happens in initView and initListener.
     */
    override fun initData() {
    }

    /**
     * Read once at construction. It is null when no user is stored; the safe calls then leave the
     * phone text null and skip the avatar load.
     */
    private val mUserInfo = SystemUtils.getUserInfo()

    override fun initView() {
        tv_phone_number.text = mUserInfo?.user_mobile
        // The stored URL is percent-decoded through its bytes before loading, so "%2F" becomes
        // "/". The upload branches below store their URL without encoding it.
        if (mUserInfo?.user_headpic != null) {
            GlideUtils.loadImageView(String(URLUtil.decode(mUserInfo?.user_headpic?.toByteArray())), iv_avatar, true)
        }
    }

    override fun initListener() {
        iv_avatar.setOnClickWithFilterListener {
            // A new dialog and layout are built on every avatar tap, so each closure below
            // dismisses the dialog it was created with.
            val dialog = Dialog(activity, R.style.transparentDialogStyle)
            val inflate = View.inflate(context, R.layout.layout_select_avatar, null)
            inflate.findViewById<View>(R.id.bt_camera).setOnClickWithFilterListener {
                // Chain: the upload is named after the file's last path segment, sent to OSS, the
                // local file is deleted once the upload callback fires, and the public URL built
                // from the returned object key is sent to the server.
                SystemUtils.openCamera(activity) {
                    val fileName: String = File(it).name
                    OSSUtils.uploadImageToOss(fileName, it!!, { response, _ ->
                        File(it).delete()
                        // A null response puts the text "null" in place of the key.
                        NetWorks.updateAvatar("http://img.avatar-host.example/${response?.objectKey}") {
                            // With error set, the new URL is written to mUserInfo, saved through
                            // MainApplication and shown; otherwise the server's errMsg is shown.
                            // The dialog closes in both cases once the server replies.
                            if (it.error) {
                                Toast.makeText(activity, "头像上传成功！", Toast.LENGTH_SHORT).show()
                                mUserInfo?.user_headpic = "http://img.avatar-host.example/${response?.objectKey}"
                                MainApplication.getInstance().saveUserInfo(mUserInfo!!)
                                GlideUtils.loadImageView(mUserInfo?.user_headpic, iv_avatar, true)
                            } else {
                                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                            dialog.dismiss()
                        }
                    }, { request, clientExcepion, serviceException ->
                        Toast.makeText(activity, "failure", Toast.LENGTH_SHORT).show()
                    })
                }
            }
            inflate.findViewById<View>(R.id.bt_album).setOnClickWithFilterListener {
                // Same chain as the camera branch, started from the gallery picker with context
                // instead of activity.
                SystemUtils.openGallery(context) {
                    val fileName: String = File(it).name
                    OSSUtils.uploadImageToOss(fileName, it, { response, _ ->
                        File(it).delete()
                        NetWorks.updateAvatar("http://img.avatar-host.example/${response?.objectKey}") {
                            if (it.error) {
                                Toast.makeText(activity, "头像上传成功！", Toast.LENGTH_SHORT).show()
                                mUserInfo?.user_headpic = "http://img.avatar-host.example/${response?.objectKey}"
                                MainApplication.getInstance().saveUserInfo(mUserInfo!!)
                                GlideUtils.loadImageView(mUserInfo?.user_headpic, iv_avatar, true)
                            } else {
                                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                            dialog.dismiss()
                        }
                    }, { request, clientExcepion, serviceException ->
                        Toast.makeText(activity, "failure", Toast.LENGTH_SHORT).show()
                    })
                }
            }
            inflate.findViewById<View>(R.id.bt_cancel).setOnClickListener { dialog.dismiss() }
            dialog.setContentView(inflate)
            // Bottom gravity plus full width make the dialog span the screen's lower edge.
            dialog.window.setGravity(Gravity.BOTTOM)
            val attributes = dialog.window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.show()
        }
        tv_edit_my_profile.setOnClickListener { startActivity(Intent(context, ProfileActivity::class.java)) }
        iv_setting.setOnClickListener { startActivity(Intent(context, SettingActivity::class.java)) }
        ll_subscribe.setOnClickListener { startActivity(Intent(context, MySubscribeActivity::class.java)) }
        ll_order.setOnClickListener { startActivity(Intent(context, MyOrderActivity::class.java)) }
        ll_collect.setOnClickListener { startActivity(Intent(context, MyCollectionActivity::class.java)) }
        ll_history.setOnClickListener { startActivity(Intent(context, BrowsingHistoryActivity::class.java)) }
        ll_sell.setOnClickListener {
            // isCompany is set to true here and for the my-house row; the other rows start their
            // activities without extras.
            startActivity(Intent(context, UploadHousesActivity::class.java).apply {
                this.putExtra("isCompany", true)
            })
        }
        // Opens the same activity as ll_subscribe, just as ll_gsf_detail opens SettingActivity
        // like iv_setting.
        ll_subscribe_manager.setOnClickListener { startActivity(Intent(context, MySubscribeActivity::class.java)) }
        ll_my_house.setOnClickListener {
            startActivity(Intent(context, MyHouseActivity::class.java).apply {
                this.putExtra("isCompany", true)
            })
        }
        ll_service.setOnClickListener { startActivity(Intent(context, ChatActivity::class.java)) }
        ll_gsf_detail.setOnClickListener { startActivity(Intent(context, SettingActivity::class.java)) }
        ll_logout.setOnClickWithFilterListener { SystemUtils.logout(activity) }
    }

    /**
     * Supplies the layout that holds tv_phone_number, iv_avatar and the ll_ rows.
     */
    override fun getLayout(): Int = R.layout.fragment_my_company
}
