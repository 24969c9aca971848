/*
 * Runs the registration screen: the title bar closes it or switches to phone login, a link opens
 * the service terms in a web view, and two click handlers read the input fields. Requesting a
 * captcha checks the phone field, starts a 30-second countdown on the request button and asks
 * NetWorks for a code. Registering checks the phone, captcha, password and terms box in that
 * order, stopping with a toast at the first failure, then calls NetWorks.register.
 */
package ellero.gsf.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.RegexUtils
import ellero.gsf.widget.TitleView

/**
 * Description:注册界面
 */
class RegisterActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_register

    override fun initView() {

    }

    override fun initListener() {
        findViewById<TitleView>(R.id.title_register).mLeftButton.setOnClickWithFilterListener {
            finish()
        }

        findViewById<TitleView>(R.id.title_register).mRightTextView.setOnClickListener {
            startActivity(Intent(applicationContext, PhoneLoginActivity::class.java))
            // Finishing after starting phone login takes this screen off the back stack, so Back
            // does not return here.
            finish()
        }

        findViewById<TextView>(R.id.tv_show_service).setOnClickWithFilterListener {
            val intent = Intent(applicationContext, WebViewActivity::class.java)
            intent.putExtra("url", "http://www.company.example/index/index/gsfw")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_get_captcha).setOnClickWithFilterListener {
            val phoneNumber = findViewById<EditText>(R.id.et_input_phone_number).text.toString()
            // Only emptiness and length are tested: any 11 characters pass, while 10 or 12 are
            // rejected before the timer or network call.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length != 11) {
                Toast.makeText(this@RegisterActivity, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show()
                return@setOnClickWithFilterListener
            }

            // The timer runs 30000 ms with 1000 ms ticks and starts whatever the captcha request's
            // result is.
            object : CountDownTimer(30000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The button is disabled on each tick rather than before start, and onFinish
                    // re-enables it.
                    findViewById<TextView>(R.id.tv_get_captcha).isEnabled = false
                    // Integer division truncates, so 29999 ms remaining shows as 29.
                    findViewById<TextView>(R.id.tv_get_captcha).text = "已发送(" + millisUntilFinished / 1000 + ")"
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.tv_get_captcha).isEnabled = true
                    findViewById<TextView>(R.id.tv_get_captcha).text = "重新获取验证码"
                }
            }.start()

            // Only the success callback is passed, so nothing here reacts to a failed request.
            NetWorks.getCaptcha(phoneNumber) {
                Toast.makeText(this@RegisterActivity, "获取验证码成功！", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<Button>(R.id.bt_register).setOnClickWithFilterListener {
            val phoneNumber = findViewById<EditText>(R.id.et_input_phone_number).text.toString()
            val captcha = findViewById<EditText>(R.id.et_input_captcha).text.toString()
            val password = findViewById<EditText>(R.id.et_input_pwd).text.toString()
            // This is the same phone rule as the captcha handler: non-empty and exactly 11
            // characters.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length != 11) {
                Toast.makeText(this@RegisterActivity, "请输入正确的手机号！", Toast.LENGTH_SHORT).show()
                return@setOnClickWithFilterListener
            }

            if (TextUtils.isEmpty(captcha)) {
                Toast.makeText(this@RegisterActivity, "请输入验证码！", Toast.LENGTH_SHORT).show()
                return@setOnClickWithFilterListener
            }

            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this@RegisterActivity, "请输入密码！", Toast.LENGTH_SHORT).show()
                return@setOnClickWithFilterListener
            }

            // RegexUtils.checkPwd alone decides which non-empty passwords are accepted.
            if (!TextUtils.isEmpty(password) && !RegexUtils.checkPwd(password)) {
                Toast.makeText(this@RegisterActivity, "请输入正确的密码格式！", Toast.LENGTH_SHORT).show()
                return@setOnClickWithFilterListener
            }

            // The agreement box is checked only after all three fields pass.
            val agree = findViewById<CheckBox>(R.id.cb_service).isChecked
            if (!agree) {
                Toast.makeText(this@RegisterActivity, "必须同意《示例使用服务协议》！", Toast.LENGTH_SHORT).show()
                return@setOnClickWithFilterListener
            }

            // Arguments go in the order phone, password, captcha.
            NetWorks.register(phoneNumber, password, captcha) {
                if (it.error) {
                    Toast.makeText(this@RegisterActivity, "注册成功，跳转到登录页面！", Toast.LENGTH_SHORT).show()
                    startActivity(Intent(applicationContext, PhoneLoginActivity::class.java))
                    finish()
                } else {
                    // The response's errMsg is shown as given.
                    Toast.makeText(this@RegisterActivity, it.errMsg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun initData() {

    }
}
