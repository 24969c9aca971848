/*
 * Account-and-password login screen. Title bar links open registration or close the screen, and
 * text links open password recovery or switch to phone login. The login button checks the account,
 * then the password, then RegexUtils.checkPwd, and shows a toast for the first check that fails
 * before calling NetWorks.login. In the branch taken when the response's error field is true, it
 * stores the user data and token, hides the keyboard, finishes, and posts a BaseEvent with
 * MainActivity.CODE_SWITCH_TO_MY_FRAGMENT on the default EventBus.
 */
package ellero.gsf.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import org.greenrobot.eventbus.EventBus

import ellero.gsf.MainActivity
import ellero.gsf.R
import ellero.gsf.application.MainApplication
import ellero.gsf.base.BaseActivity
import ellero.gsf.event.BaseEvent
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.RegexUtils
import ellero.gsf.utils.SystemUtils
import ellero.gsf.widget.TitleView

class LoginActivity : BaseActivity() {
    override fun initListener() {
        setOnClickWithFilterListener(findViewById<TitleView>(R.id.title_login)
                .mRightTextView, {
            startActivity(Intent(applicationContext,
                    RegisterActivity::class.java))
        })

        setOnClickWithFilterListener(findViewById<TitleView>(R.id.title_login)
                .mLeftButton, {
            finish()
        })

        setOnClickWithFilterListener(findViewById<TextView>(R.id.tv_find_forget_pwd), {
                    startActivity(Intent(applicationContext,
                            FindPwdActivity::class.java))
                })

        setOnClickWithFilterListener(findViewById<TextView>(R.id.tv_phone_number_login), {
            startActivity(Intent(applicationContext,
                    PhoneLoginActivity::class.java))
            // Finishing here means Back from phone login does not return to this screen.
            finish()
        })

        //登录
        setOnClickWithFilterListener(findViewById<Button>(R.id.bt_login), {
            val account = findViewById<EditText>(R.id.et_input_account)
                    .text.toString()
            val pwd = findViewById<EditText>(R.id.et_input_pwd)
                    .text.toString()
            // Only the first failing check is reported, so an empty account hides any password
            // problem.
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(this, "请输入账号！", Toast.LENGTH_SHORT).show()
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show()
            } else if (!TextUtils.isEmpty(pwd)
                    && !RegexUtils.checkPwd(pwd)) {
                Toast.makeText(this, "密码长度至少为8位！", Toast.LENGTH_SHORT).show()

            } else {
                // The callback reads the response's error, data and errMsg fields.
                NetWorks.login(account, pwd, {
                    if (it.error) {
                        Toast.makeText(this,
                                "登录成功！", Toast.LENGTH_SHORT).show()
                        // User info goes through the base activity's applicationInstance, while
                        // the token is saved separately on the MainApplication singleton.
                        applicationInstance.saveUserInfo(it.data)
                        MainApplication.getInstance().saveToken(it.data.token)
                        SystemUtils.hideKeyboardFrom(this)
                        finish()
                        // finish() only schedules closing, so this post still runs; subscribers
                        // get an empty Any() payload.
                        EventBus.getDefault().post(BaseEvent(MainActivity.CODE_SWITCH_TO_MY_FRAGMENT, Any()))
                    } else {
                        // The server's errMsg is shown as it is, and the screen stays open for
                        // another try.
                        Toast.makeText(this,
                                it.errMsg, Toast.LENGTH_SHORT).show()
                    }
                })
            }
        })

    }

    override fun getLayout(): Int {
        return R.layout.activity_login

    }

    override fun initData() {
    }

    override fun initView() {

    }


}
