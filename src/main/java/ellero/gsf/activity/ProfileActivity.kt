/*
 * Shows the signed-in user's profile and leads to screens for editing it. The user info is read
 * once when the activity is built, and initView writes the nickname, phone and avatar from it. The
 * rows open a settings screen, a password screen or a nickname editor whose result updates the
 * nickname text. Two more rows open bottom dialogs for avatar and gender, where only the cancel
 * button is wired.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.TextView
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.utils.SystemUtils
import ellero.gsf.widget.TitleView
import unnamed.GlideUtils

class ProfileActivity : BaseActivity() {
    /**
     * Fetched once at construction and may be null. A null value leaves the nickname and phone
     * text empty and skips the avatar.
     */
    private val mUserInfo = SystemUtils.getUserInfo()

    override fun initView() {
        findViewById<TextView>(R.id.tv_nick_name).text = mUserInfo?.user_nick
        findViewById<TextView>(R.id.tv_phone_number).text = mUserInfo?.user_mobile

        mUserInfo?.let {
            if (it.user_headpic != null) {
                // The stored avatar address is percent-decoded as bytes with URLUtil.decode. The
                // bytes are then turned back into a String with the platform default charset,
                // which is UTF-8 on Android.
                val url = String(URLUtil.decode(it.user_headpic?.toByteArray()))

                GlideUtils.loadImageView(url, findViewById(R.id.iv_avatar), true)
            }
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<TitleView>(R.id.title_profile).mLeftButton.setOnClickListener {
            finish()
        }
        findViewById<TitleView>(R.id.title_profile).mRightTextView.setOnClickListener {
            startActivity(Intent(applicationContext, SettingActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_select_avatar).setOnClickListener {
            val dialog = Dialog(this, R.style.transparentDialogStyle)
            val view = View.inflate(this, R.layout.layout_select_avatar, null)
            view.findViewById<View>(R.id.bt_cancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(view)

            // Places the dialog at the bottom of the screen and sets the width on the window
            // attributes to match the parent.
            dialog.window!!.setGravity(Gravity.BOTTOM)
            val lp = dialog.window!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.show()
        }
        findViewById<LinearLayout>(R.id.ll_set_nick_name).setOnClickListener {
            startActivityForResult(Intent(applicationContext, ChangeNickNameActivity::class.java), 1)
        }
        findViewById<LinearLayout>(R.id.ll_select_gender).setOnClickListener {
            val dialog = Dialog(this, R.style.transparentDialogStyle)
            val view = View.inflate(this, R.layout.layout_select_gender, null)
            view.findViewById<View>(R.id.bt_cancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(view)

            dialog.window!!.setGravity(Gravity.BOTTOM)
            val lp = dialog.window!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.show()
        }
        findViewById<LinearLayout>(R.id.ll_set_pwd).setOnClickListener {
            startActivity(Intent(applicationContext, SetPwdActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted here, though only request 1 is launched. If the result
        // Intent is null or has no nick_name, the text is set to null and shows empty.
        if (resultCode == RESULT_OK)
            findViewById<TextView>(R.id.tv_nick_name).text = data?.getStringExtra("nick_name")
    }

    override fun getLayout(): Int = R.layout.activity_profile
}
