/*
 * Lets the user reset a password with a phone number, an SMS captcha and a repeated new password.
 * The back button closes the screen. The captcha button checks the number, then starts a 30-second
 * lockout and requests a code through NetWorks.getCaptcha. The submit button checks the fields in
 * a fixed order and calls NetWorks.changePwd only when every check passes. The screen closes only
 * when that call's result has its error flag set.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_set_pwd.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.RegexUtils

class SetPwdActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_set_pwd

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initListener() {
        title_set_pwd.mLeftButton?.setOnClickListener {finish()}

        bt_get_captcha.setOnClickWithFilterListener {
            val phoneNumber = et_input_phone_number.text.toString()
            // Only the length is tested, so any 11 characters pass. An empty field fails both
            // tests.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length != 11) {
                Toast.makeText(this@SetPwdActivity, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show()
            } else {
                // Locks the captcha button for 30 seconds, ticking every second
                object : CountDownTimer(1000 * 30, 1000) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        // The button is disabled inside each tick, so it locks as soon as the
                        // first tick arrives just after start().
                        bt_get_captcha.isEnabled = false
                        // Integer division gives whole seconds. For example, 29500 ms left shows
                        // 29.
                        bt_get_captcha.text = "已发送(${millisUntilFinished / 1000})"
                    }

                    override fun onFinish() {
                        bt_get_captcha.isEnabled = true
                        bt_get_captcha.text = "重新获取验证码"
                    }
                }.start()
                // The countdown starts before this request and does not depend on its result.
                NetWorks.getCaptcha(phoneNumber) {
                    Toast.makeText(this@SetPwdActivity,"获取验证码成功！",Toast.LENGTH_SHORT).show()
                }
            }
        }

        bt_submit.setOnClickWithFilterListener {
            val phoneNumber = et_input_phone_number.text.toString()
            val captcha = et_input_captcha.text.toString()
            val password = et_input_pwd.text.toString()
            val confirmPassword = et_input_confirm_pwd.text.toString()
            // Each branch runs only if every earlier check passed, so the user sees one message
            // per tap, always for the first failing field.
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length != 11)
                Toast.makeText(this@SetPwdActivity, "请输入手机号！", Toast.LENGTH_SHORT).show()
            else if (TextUtils.isEmpty(captcha))
                Toast.makeText(this@SetPwdActivity, "请输入验证码！", Toast.LENGTH_SHORT).show()
            else if (TextUtils.isEmpty(password))
                Toast.makeText(this@SetPwdActivity, "请输入密码！", Toast.LENGTH_SHORT).show()
            else if (!TextUtils.isEmpty(password) && !RegexUtils.checkPwd(password))
                // The password rule itself comes from RegexUtils.checkPwd.
                Toast.makeText(this@SetPwdActivity, "密码长度至少为8位！", Toast.LENGTH_SHORT).show()
            else if (TextUtils.isEmpty(confirmPassword))
                Toast.makeText(this@SetPwdActivity, "请输入确认密码！", Toast.LENGTH_SHORT).show()
            else if (password != confirmPassword)
                Toast.makeText(this@SetPwdActivity, "密码和确认密码不一致！", Toast.LENGTH_SHORT).show()
            else {
                // At this point confirmPassword equals password, so sending either value gives the
                // same request.
                NetWorks.changePwd(phoneNumber,confirmPassword,captcha) {
                    // A true error flag is the branch that reports success and closes the screen.
                    // Any other result shows errMsg and keeps the form open.
                    if (it.error){
                        Toast.makeText(this@SetPwdActivity, "修改密码成功！", Toast.LENGTH_SHORT).show()
                        finish()
                    } else
                        Toast.makeText(this@SetPwdActivity, it.errMsg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
