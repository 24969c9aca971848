/*
 * Shows the agent's own profile page: the phone number and avatar come from user info read once
 * when the fragment is created, and each row opens another screen. Tapping the avatar opens a
 * bottom dialog where a camera or gallery image is uploaded to OSS, the resulting address is sent
 * to the server, and on a positive reply the shared user info object is changed, saved and shown
 * again. Because that object is held in a field, a later avatar change is seen by this fragment
 * without reading the user info again.
 */
package ellero.gsf.fragment

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import java.io.File

import ellero.gsf.R
import ellero.gsf.activity.AgentReportActivity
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

class AgentMyFragment : BaseFragment() {
    /**
     * Read once when the fragment object is built, so changes made elsewhere after that are not
     * seen here; null means no logged-in user, and the view then shows an empty phone number and
     * no avatar.
     */
    private val mUserInfo = SystemUtils.getUserInfo()

    override fun getLayout(): Int {
        return R.layout.fragment_my_agent
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_phone_number).text = mUserInfo?.user_mobile
        if (mUserInfo?.user_headpic != null) {
            // The stored picture address is URL-decoded byte by byte and read back as UTF-8 before
            // loading, so percent-escaped characters reach Glide decoded.
            val avatar = URLUtil.decode(mUserInfo?.user_headpic?.toByteArray()).toString(Charsets.UTF_8)
            GlideUtils.loadImageView(avatar, requireView().findViewById<ImageView>(R.id.iv_avatar), true)
        }

    }

    override fun initListener() {
        setOnClickWithFilterListener(requireView().findViewById<LinearLayout>(R.id.ll_logout)) {
            SystemUtils.logout(activity!!)
        }

        setOnClickWithFilterListener(requireView().findViewById<ImageView>(R.id.iv_avatar)) {
            // A new dialog and layout are built on every avatar tap, and the camera, album and
            // cancel handlers below all close over this one dialog.
            val dialog = Dialog(activity, R.style.transparentDialogStyle);
            val view = View.inflate(context, R.layout.layout_select_avatar, null);
            val bt_camera = view.findViewById<View>(R.id.bt_camera)
            setOnClickWithFilterListener(bt_camera) {
                SystemUtils.openCamera(activity!!) {
                    // Only the file's name, with no folders, goes as the first upload argument,
                    // while the full path goes as the second.
                    val file = File(it).name
                    OSSUtils.uploadImageToOss(file, it!!, { request, result ->
                        File(it).delete()
                        NetWorks.updateAvatar("http://img.example/" + request?.objectKey) {
                            // Only when this flag is true does the code show the success toast and
                            // store the new avatar; otherwise the server's errMsg is shown and the
                            // user info is left as it was.
                            if (it.error) {
                                Toast.makeText(activity, "头像上传成功！", Toast.LENGTH_SHORT).show()
                                // The shared user info object is changed in place, and
                                // saveUserInfo then stores it; the !! there throws if no user info
                                // was loaded.
                                mUserInfo?.user_headpic = "http://img.example/" + request?.objectKey
                                MainApplication.getInstance().saveUserInfo(mUserInfo!!)
                                // The avatar view is reloaded from the new address so the change
                                // shows at once, without rebuilding the fragment.
                                GlideUtils.loadImageView(
                                    mUserInfo?.user_headpic,
                                    requireView().findViewById(R.id.iv_avatar),
                                    true
                                )
                            } else {
                                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                            // The dialog is closed whatever the server replies, but only once it
                            // replies; an upload failure shows a toast and leaves the dialog open.
                            dialog.dismiss()
                        }
                    }, { request, clientException, serviceException ->
                        Toast.makeText(activity, "failure", Toast.LENGTH_SHORT).show()
                    })
                }
            }
            val bt_album = view.findViewById<View>(R.id.bt_album)
            setOnClickWithFilterListener(bt_album) {
                // The album path repeats the camera path step for step; only the picker and the
                // context passed to it differ.
                SystemUtils.openGallery(context!!) {
                    val file = File(it).name
                    OSSUtils.uploadImageToOss(file, it, { request, result ->
                        File(it).delete()
                        NetWorks.updateAvatar("http://img.example/" + request?.objectKey) {
                            if (it.error) {
                                Toast.makeText(activity, "头像上传成功！", Toast.LENGTH_SHORT).show()
                                mUserInfo?.user_headpic = "http://img.example/" + request?.objectKey
                                MainApplication.getInstance().saveUserInfo(mUserInfo!!)
                                GlideUtils.loadImageView(
                                    mUserInfo?.user_headpic,
                                    requireView().findViewById(R.id.iv_avatar),
                                    true
                                )
                            } else {
                                Toast.makeText(activity, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                            dialog.dismiss()
                        }
                    }, { request, clientException, serviceException ->
                        Toast.makeText(activity, "failure", Toast.LENGTH_SHORT).show()
                    })
                }
            }
            val bt_cancel = view.findViewById<View>(R.id.bt_cancel)
            // Cancel uses a plain listener, not the filtered one, and only closes the dialog.
            bt_cancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(view)
            val window = dialog.window
            // The dialog sits at the bottom of the screen, and its width is set to fill the
            // screen.
            window!!.setGravity(Gravity.BOTTOM)
            val lp: WindowManager.LayoutParams = window.attributes!!
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.show()
        }


        requireView().findViewById<TextView>(R.id.tv_edit_my_profile).setOnClickListener {
            val intent = Intent(context, ProfileActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener(View.OnClickListener {
            val intent = Intent(context, SettingActivity::class.java)
            startActivity(intent)
        })

        // This row and ll_subscribe_manager both open MySubscribeActivity.
        requireView().findViewById<LinearLayout>(R.id.ll_subscribe).setOnClickListener {
            val intent = Intent(context, MySubscribeActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_order).setOnClickListener {
            val intent = Intent(context, MyOrderActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener {
            val intent = Intent(context, MyCollectionActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_history).setOnClickListener {
            val intent = Intent(context, BrowsingHistoryActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_sell).setOnClickListener {
            val intent = Intent(context, UploadHousesActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_buy).setOnClickListener {
            val intent = Intent(context, MyHouseActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_subscribe_manager).setOnClickListener {
            val intent = Intent(context, MySubscribeActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_my_house).setOnClickListener {
            val intent = Intent(context, AgentReportActivity::class.java)
            startActivity(intent)
        }

        // The service row opens ChatActivity with no extras on the intent.
        requireView().findViewById<LinearLayout>(R.id.ll_service).setOnClickListener {
            val intent = Intent(context, ChatActivity::class.java)
            startActivity(intent)
        }

        // This row and the settings icon both open SettingActivity.
        requireView().findViewById<LinearLayout>(R.id.ll_gsf_detail).setOnClickListener {
            val intent = Intent(context, SettingActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * No data is loaded here, since everything shown comes from the user info read at creation.
     */
    override fun initData() {

    }
}
