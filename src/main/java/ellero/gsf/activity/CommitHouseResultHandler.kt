/*
 * Reacts to the server's reply to a house upload with either a centred dialog or a short toast,
 * chosen by the reply's error flag.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.Toast
import ellero.gsf.R
import ellero.gsf.entity.BaseEntity

internal class CommitHouseResultHandler(val action: CommitHouseAction) : (BaseEntity<List<String>>) -> Unit {
    override fun invoke(result: BaseEntity<List<String>>) {
        // When error is true, a dialog inflated from layout_commit_message is shown, and its
        // confirm button dismisses it and then finishes the upload activity; otherwise errMsg is
        // toasted and the activity stays open.
        if (result.error) {
            val dialog = Dialog(action.activity, R.style.defaultDialogStyle)
            val contentView = View.inflate(action.activity, R.layout.layout_commit_message, null)
            contentView.findViewById<View>(R.id.bt_confirm)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            dialog.dismiss()
                            action.activity.finish()
                        }
                    })
            dialog.setContentView(contentView)
            dialog.window.setGravity(Gravity.CENTER)
            dialog.show()
        } else {
            Toast.makeText(action.activity, result.errMsg, Toast.LENGTH_SHORT).show()
        }
    }
}
