package ellero.gsf.activity

import android.app.Dialog
import android.widget.TextView
import ellero.gsf.R

/**
 * Writes "待售", which CommitHouseAction maps to status "1", then closes the dialog.
 */
internal class StatusWaitSaleAction(val action: ShowHouseStatusDialogAction, val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        action.activity.findViewById<TextView>(R.id.tv_status).text = "待售"
        dialog.dismiss()
    }
}
