/*
 * A password-reset screen built on the BaseActivity hooks, where only initListener does any work.
 * The back button opens the phone login screen. The captcha button checks the phone number, starts
 * a 30-second countdown on itself and asks NetWorks.getCaptcha for a code. The submit button
 * validates phone, captcha and new password in turn, then passes them to NetWorks.changePwd. Both
 * handlers read the input fields anew on every click, and the countdown timer is the only other
 * state.
 */
package ellero.gsf.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_find_pwd.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.RegexUtils

class FindPwdActivity : BaseActivity() {
    override fun initView() {
    }

    override fun initData() {
    }

    override fun getLayout(): Int = R.layout.activity_find_pwd

    override fun initListener() {
        // Opens the login screen and then finishes this one, so the login screen is what the user
        // sees next.
        title_find_pwd.mLeftButton.setOnClickWithFilterListener {
            startActivity(Intent(applicationContext, PhoneLoginActivity::class.java))
            finish()
        }//返回登录页

        tv_get_captcha.setOnClickWithFilterListener {
            val phone = et_input_phone_number.text.toString()
            // Only the length is checked, not whether the characters are digits: "12345678901"
            // passes, and a 10-character entry gets the error toast.
            if (!TextUtils.isEmpty(phone) && phone.length == 11) {
                // The timer ticks every 1000 ms over 30000 ms, and integer division truncates the
                // label, so 29,400 ms left shows as 29.
                val countDownTimer = object : CountDownTimer(30000, 1000) {
                    override fun onFinish() {
                        tv_get_captcha.isEnabled = true//设置控件是否可点击
                        tv_get_captcha.text = "重新获取验证码"//显示计时器计时信息
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        tv_get_captcha.isEnabled = false//设置控件是否可点击
                        tv_get_captcha.text = "已发送(${millisUntilFinished / 1000})"//显示计时器计时信息
                    }
                }//创建计时器，执行30s
                // The countdown starts before the request is sent and nothing here cancels it.
                countDownTimer.start()

                NetWorks.getCaptcha(phone) {
                    Toast.makeText(this, "获取验证码成功！", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show()
            }
        }

        bt_submit.setOnClickWithFilterListener {
            val phone = et_input_phone_number.text.toString()
            val captcha = et_input_captcha.text.toString()
            val new_pwd = et_input_pwd.text.toString()
            // The checks run in a fixed order (phone, captcha, password present, password rule),
            // and only the first one that fails shows its toast.
            if (!TextUtils.isEmpty(phone) && phone.length == 11) {
                if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show()
                } else if (TextUtils.isEmpty(new_pwd)) {
                    Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show()
                } else if (TextUtils.isEmpty(new_pwd).not() && RegexUtils.checkPwd(new_pwd).not()) {
                    Toast.makeText(this, "密码长度至少为8位！", Toast.LENGTH_SHORT).show()
                } else {
                    // The arguments go in the order phone, new password, captcha, unlike the order
                    // in which the fields are read above.
                    NetWorks.changePwd(phone, new_pwd, captcha) {
                        if (it.error) {
                            Toast.makeText(this, "修改密码成功！", Toast.LENGTH_SHORT).show()
                            finish()
                        } else {
                            Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
