/*
 * Logs a user in with a phone number and an SMS code. Tapping the captcha text checks the number,
 * starts a 30-second countdown on that text and requests a code. The login button checks the
 * number and the code, then calls the login endpoint; on success it stores the token and user data
 * and moves to MainActivity. Other taps open the password login or registration screen and finish
 * this one.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import ellero.gsf.MainActivity
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.TitleView

class PhoneLoginActivity : BaseActivity() {
    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_get_captcha).setOnClickWithFilterListener {
            val phoneNumber = findViewById<EditText>(R.id.et_input_phone_number).text.toString()
            // The only check is on length: exactly 11 characters are needed, and the characters
            // themselves are not checked, so non-digits pass.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length != 11) {
                Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show()
            } else {
                // The timer runs whatever the request's outcome. onTick shows whole seconds left
                // by integer division, so 29500 ms shows 29. It also disables the text so it
                // cannot be tapped again until onFinish enables it.
                object : CountDownTimer(30000, 1000) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.tv_get_captcha).isEnabled = false
                        findViewById<TextView>(R.id.tv_get_captcha).text = "已发送(${millisUntilFinished / 1000})"
                    }

                    override fun onFinish() {
                        findViewById<TextView>(R.id.tv_get_captcha).isEnabled = true
                        findViewById<TextView>(R.id.tv_get_captcha).text = "重新获取验证码"
                    }
                }.start()
                NetWorks.getCaptcha(phoneNumber) {
                    Toast.makeText(this, "获取验证码成功！", Toast.LENGTH_SHORT).show()
                }
            }

        }
        findViewById<TextView>(R.id.tv_phone_number_login).setOnClickWithFilterListener {
            startActivity(Intent(applicationContext, LoginActivity::class.java))
            finish()
        }
        // The phone length is checked before the captcha is checked for emptiness, so each tap
        // shows at most one toast.
        findViewById<Button>(R.id.bt_login).setOnClickWithFilterListener {
            val phoneNumber = findViewById<EditText>(R.id.et_input_phone_number).text.toString()
            val captcha = findViewById<EditText>(R.id.et_input_captcha).text.toString()
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length != 11) {
                Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show()
            } else {
                if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show()
                } else {
                    NetWorks.phoneNumberLogin(phoneNumber, captcha) {
                        if (it.error) {
                            // The token and user data are saved before MainActivity starts. finish
                            // then removes this screen from the back stack.
                            applicationInstance.saveToken(it.data.token)
                            applicationInstance.saveUserInfo(it.data)
                            startActivity(Intent(applicationContext, MainActivity::class.java))
                            finish()
                        } else Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
        findViewById<TitleView>(R.id.title_phone_login).setOnClickWithFilterListener {
            startActivity(Intent(applicationContext, RegisterActivity::class.java))
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_phone_login
}
