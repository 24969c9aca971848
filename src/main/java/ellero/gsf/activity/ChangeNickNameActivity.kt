/*
 * Nickname editor: a non-empty name is sent through NetWorks.updateNickname and the server's
 * errMsg is always toasted. When the reply's error flag is true, the name goes back to the caller
 * as the "nick_name" extra with RESULT_OK. The cached user info is updated and saved, and the
 * screen closes.
 */
package ellero.gsf.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import ellero.gsf.R
import ellero.gsf.application.MainApplication
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.SystemUtils

class ChangeNickNameActivity : BaseActivity() {

    /**
     * Read once when the activity is constructed; this copy is changed and saved on success.
     */
    val mUserInfo = SystemUtils.getUserInfo()

    override fun initView() {

    }

    override fun initListener() {
        setOnClickWithFilterListener(findViewById<Button>(R.id.bt_submit)) {
            val nickName = findViewById<EditText>(R.id.et_input_nick_name).text.toString()
            // An empty name shows a prompt and makes no request.
            if (!TextUtils.isEmpty(nickName)) {
                NetWorks.updateNickname(nickName) {
                    Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                    if (it.error) {
                        val intent = Intent()
                        intent.putExtra("nick_name", nickName)
                        setResult(Activity.RESULT_OK, intent)
                        mUserInfo?.user_nick = nickName
                        MainApplication.getInstance().saveUserInfo(mUserInfo!!)
                        finish()
                    }
                }
            } else {
                Toast.makeText(this, "请输入昵称！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_change_nickname

    override fun initData() {

    }

}
