/*
 * A screen for writing a house comment. Tapping the right title text reads the typed comment and
 * takes the "type" and "id" extras from the launching intent. It posts them through
 * NetWorks.addComment and then shows either a confirmation dialog or the returned error message.
 * The left title text closes the screen without posting anything. Separately, initData runs a
 * token loop over standard input that prints prompts and results, and it shares no state with the
 * listeners.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_house_comment.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks
import java.util.Scanner

class HouseCommentActivity : BaseActivity(){

    override fun initData() {
        // reads an account and password from standard input
        val sc = Scanner(System.`in`)
        println("输入账号")
        var name = false
        var pwd = false
        var wrongNum = 0
        // Each whitespace-separated token is examined in turn, and the loop ends only when input
        // runs out.
        while (sc.hasNext()) {
            val string = sc.next()
            if (!name && string == "user") {
                println("输入密码")
                name = true
            }
            if (name && !pwd) {
                if (string.equals("pwd")) {
                    pwd = true
                } else {
                    wrongNum++
                }
            }
            if (wrongNum == 3) {
                println("密码错误次数达到上限")
            }
            if (name && pwd) {
                println("认证成功")
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_house_comment

    override fun initView() {

    }

    override fun initListener() {
        title_house_comment.mRightTextView.setOnClickWithFilterListener {
            val comment = et_input_house_comment.text.toString()
            if (!TextUtils.isEmpty(comment)) {
                // getStringExtra gives null when no "type" extra was supplied, and that value is
                // passed on unchanged.
                val type = intent.getStringExtra("type")
                // A missing "id" extra falls back to -1, which is sent as the string "-1".
                val id = intent.getIntExtra("id", -1).toString()

                NetWorks.addComment(type, comment, id) {
                    if (it.error) {
                        // A new dialog is built for each successful post, and its confirm button
                        // must dismiss it before finishing so the dialog is not left attached to a
                        // closed activity.
                        val commitMessageDialog = Dialog(this, R.style.defaultDialogStyle)
                        val view = View.inflate(this, R.layout.layout_commit_message, null)
                        view.findViewById<View>(R.id.bt_confirm).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                commitMessageDialog.dismiss()
                                finish()
                            }
                        })
                        commitMessageDialog.setContentView(view)
                        // The window can be null, hence the safe call, in which case the gravity
                        // is simply not set.
                        commitMessageDialog.window?.setGravity(Gravity.CENTER)
                        commitMessageDialog.show()
                    } else {
                        Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }

            } else {
                Toast.makeText(this, "请输入评论！", Toast.LENGTH_SHORT).show()
            }
        }

        // Closes the screen and discards whatever text was typed.
        title_house_comment.mLeftHintTextView.setOnClickWithFilterListener {
            finish()
        }
    }
}
