/*
 * Backs a personal profile screen: it shows the cached user's phone number, audit state and
 * avatar, and opens an activity or a dialog from each entry view. One user-info object is read
 * when the fragment is created and shared by every handler. Handlers change that object and then
 * pass it to MainApplication.saveUserInfo so the stored copy keeps up. onResume asks the network
 * for the audit state, the avatar dialog chains image capture, OSS upload and a server update, and
 * the company-auth dialog sends the chosen identity.
 */
package ellero.gsf.fragment

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.RadioGroup
import android.widget.Toast
import java.io.File
import kotlinx.android.synthetic.main.fragment_my.*
import ellero.gsf.R
import ellero.gsf.activity.BrowsingHistoryActivity
import ellero.gsf.activity.ChatActivity
import ellero.gsf.activity.IssueHousePersonActivity
import ellero.gsf.activity.MyCollectionActivity
import ellero.gsf.activity.MyDiscountCouponActivity
import ellero.gsf.activity.MyHouseActivity
import ellero.gsf.activity.MyOrderActivity
import ellero.gsf.activity.MySubscribeActivity
import ellero.gsf.activity.ProfileActivity
import ellero.gsf.activity.SelectHouseConditionActivity
import ellero.gsf.activity.SettingActivity
import ellero.gsf.application.MainApplication
import ellero.gsf.base.BaseFragment
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.OSSUtils
import ellero.gsf.utils.SystemUtils
import unnamed.GlideUtils

class PersonalMyFragment: BaseFragment() {
    
    /**
     * Read once when the fragment is constructed, so later edits made elsewhere are not seen here.
     * It may be null, which is why every access is null-safe or guarded before saving.
     */
    private val mUserInfo = SystemUtils.getUserInfo()

    override fun getLayout(): Int = R.layout.fragment_my

    override fun initData() {}

    /**
     * Fills the header from the cached user info only, with no network call. With no user info,
     * the phone text is set to null and nothing else changes.
     */
    override fun initView() {
        tv_phone_number.text = mUserInfo?.user_mobile
        // Only audit value 1 changes the label; any other value keeps the layout's default text.
        if (mUserInfo?.user_audit == 1) tv_auth_state.text = "审核中"
        // The stored avatar string is URL-decoded as bytes and rebuilt into a String before Glide
        // loads it. A null value skips loading, so the layout's placeholder stays.
        if (mUserInfo?.user_headpic != null) GlideUtils.loadImageView(String(URLUtil.decode(mUserInfo?.user_headpic?.toByteArray())), iv_avatar, true)
    }

    /**
     * Runs on every return to the screen, so the audit state is checked again each time. The
     * callback only edits and saves the shared object and does not refresh tv_auth_state.
     */
    override fun onResume() {
        super.onResume()
        NetWorks.getAuthState {
            // When the result's error flag is true, the cached audit value is reset to 0 and then
            // persisted.
            if (it.error) {
                mUserInfo?.user_audit = 0
                if (mUserInfo != null) MainApplication.instance.saveUserInfo(mUserInfo)
            }
        }
    }

    override fun initListener() {
        setOnClickWithFilterListener(ll_logout) {
            SystemUtils.logout(activity)
        }

        setOnClickWithFilterListener(iv_avatar) {
            // This dialog is captured by both upload callbacks. It is dismissed only after the
            // updateAvatar reply, so an OSS failure leaves it open with just a toast.
            val dialog = Dialog(activity, R.style.transparentDialogStyle)
            val view = View.inflate(context, R.layout.layout_select_avatar, null)
            setOnClickWithFilterListener(view.findViewById<View>(R.id.bt_camera)) {
                SystemUtils.openCamera(activity) {
                    // The OSS object is named after the local file's name, so two uploads of files
                    // with the same name share that name.
                    val fileName = File(it).name
                    OSSUtils.uploadImageToOss(fileName, it!!, { request, result ->
                        File(it).delete()
                        NetWorks.updateAvatar("http://img.example/${request?.objectKey}") {
                            if (it.error) {
                                Toast.makeText(activity, "头像上传成功！", Toast.LENGTH_SHORT).show()
                                // The object key from the OSS request builds the avatar address
                                // sent to the server and the one stored locally, so both hold the
                                // same value.
                                mUserInfo?.user_headpic = "http://img.example/${request?.objectKey}"
                                MainApplication.instance.saveUserInfo(mUserInfo!!)
                                GlideUtils.loadImageView(mUserInfo?.user_headpic, iv_avatar, true)
                            }
                            else Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                        }
                    }, { _, _, _ ->
                        Toast.makeText(activity, "failure", Toast.LENGTH_SHORT).show()
                    })
                }
            }
            setOnClickWithFilterListener(view.findViewById<View>(R.id.bt_album)) {
                // Follows the same upload and update chain as the camera button. Here the selected
                // path goes to OSS without a non-null assertion, and saving is guarded by a null
                // check.
                SystemUtils.openGallery(context) {
                    val fileName = File(it).name
                    OSSUtils.uploadImageToOss(fileName, it, { request, result ->
                        File(it).delete()
                        NetWorks.updateAvatar("http://img.example/${request?.objectKey}") {
                            if (it.error) {
                                Toast.makeText(activity, "头像上传成功！", Toast.LENGTH_SHORT).show()
                                mUserInfo?.user_headpic = "http://img.example/${request?.objectKey}"
                                if (mUserInfo != null) MainApplication.instance.saveUserInfo(mUserInfo)
                                GlideUtils.loadImageView(mUserInfo?.user_headpic, iv_avatar, true)
                            }
                            else Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                        }
                    }, { _, _, _ ->
                        Toast.makeText(activity, "failure", Toast.LENGTH_SHORT).show()
                    })
                }
            }
            view.findViewById<View>(R.id.bt_cancel).setOnClickListener { dialog.dismiss() }

            // The content must be set before the window's gravity is set and before show, so the
            // view is in place when the dialog appears at the bottom.
            dialog.setContentView(view)
            val window = dialog.window
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.show()
        }

        setOnClickWithFilterListener(tv_edit_my_profile) {
            startActivity(Intent(context, ProfileActivity::class.java))
        }
        
        setOnClickWithFilterListener(iv_setting) {
            startActivity(Intent(context, SettingActivity::class.java))
        }

        setOnClickWithFilterListener(ll_subscribe) {
            startActivity(Intent(context, MySubscribeActivity::class.java))
        }

        setOnClickWithFilterListener(ll_order) {
            startActivity(Intent(context, MyOrderActivity::class.java))
        }

        setOnClickWithFilterListener(ll_collect) {
            startActivity(Intent(context, MyCollectionActivity::class.java))
        }

        setOnClickWithFilterListener(ll_history) {
            startActivity(Intent(context, BrowsingHistoryActivity::class.java))
        }

        setOnClickWithFilterListener(bt_discount_coupon) {
            startActivity(Intent(context, MyDiscountCouponActivity::class.java))
        }

        setOnClickWithFilterListener(ll_company_auth) {
            // A pending application (audit value 1) blocks the dialog from opening, so a second
            // request cannot be sent from here.
            if (mUserInfo?.user_audit == 1) return@setOnClickWithFilterListener
            val dialog = Dialog(activity, R.style.defaultDialogStyle)
            val view = View.inflate(context, R.layout.layout_company_auth, null)
            // Defaults to 1 so that confirming without touching the radio group sends 1. Checking
            // rb_developers sets 1, and checking any other button sets 2.
            var identity = 1
            view.findViewById<RadioGroup>(R.id.rg_select_identity).setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.rb_developers) {
                    identity = 1
                } else {
                    identity = 2
                }
            }
            view.findViewById<View>(R.id.bt_cancel).setOnClickListener { dialog.dismiss() }
            view.findViewById<View>(R.id.bt_certification).setOnClickListener {
                // Sends whatever value identity holds at the moment of the tap, not when the
                // dialog opened.
                NetWorks.identityAuth(identity) {
                    if (it.error) {
                        Toast.makeText(activity, "申请认证成功，请耐心等待审核！", Toast.LENGTH_SHORT).show()
                        // Setting the audit value to 1 and saving it makes the guard at the top of
                        // this handler return early on later taps.
                        mUserInfo?.user_audit = 1
                        if (mUserInfo != null) MainApplication.instance.saveUserInfo(mUserInfo)
                        dialog.dismiss()
                    }
                    else Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                }
            }

            dialog.setContentView(view)
            val window = dialog.window
            window.setGravity(Gravity.CENTER)
            dialog.show()
        }

        setOnClickWithFilterListener(ll_sell) {
            startActivity(Intent(context, IssueHousePersonActivity::class.java))
        }

        setOnClickWithFilterListener(ll_buy) {
            startActivity(Intent(context, SelectHouseConditionActivity::class.java))
        }

        setOnClickWithFilterListener(ll_subscribe_manager) {
            startActivity(Intent(context, MySubscribeActivity::class.java))
        }

        setOnClickWithFilterListener(ll_my_house) {
            startActivity(Intent(context, MyHouseActivity::class.java))
        }

        setOnClickWithFilterListener(ll_service) {
            startActivity(Intent(context, ChatActivity::class.java))
        }

        // This entry opens the same SettingActivity as iv_setting.
        setOnClickWithFilterListener(ll_gsf_detail) {
            startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
