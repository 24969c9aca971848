/*
 * Sends the text the user types as feedback through NetWorks.feedback. A result with its error
 * flag set opens a centered dialog whose confirm button closes both the dialog and the screen. Any
 * other result shows errMsg as a toast.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_suggest.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks

class SuggestActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_suggest

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        // The check only rejects an empty field, so text made only of spaces is still sent.
        bt_submit_suggest.setOnClickListener { view ->
            if (!TextUtils.isEmpty(et_suggest.text)) {
                NetWorks.feedback(et_suggest.text.toString()){
                    // A true error flag opens the confirmation dialog. Any other result shows
                    // errMsg.
                    if (it.error){
                        val dialog = Dialog(this, R.style.defaultDialogStyle)
                        val contentView = View.inflate(this,R.layout.layout_commit_message,null)
                        // Dismissing before finish() closes the dialog before its activity ends.
                        contentView.findViewById<View>(R.id.bt_confirm).setOnClickListener {
                            dialog.dismiss()
                            finish()
                        }
                        dialog.setContentView(contentView)
                        dialog.window.setGravity(Gravity.CENTER)
                        dialog.show()
                    } else {
                        Toast.makeText(this,it.errMsg,Toast.LENGTH_SHORT).show()
                    }
                }
            } else
                Toast.makeText(this, "请输入文本！", Toast.LENGTH_SHORT).show()
        }

        title_suggest.mLeftButton?.setOnClickListener { finish() }
    }
}
