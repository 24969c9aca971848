package ellero.gsf.activity

import android.app.Dialog
import android.widget.TextView
import ellero.gsf.R

/**
 * Writes "在售", which CommitHouseAction maps to status "0", then closes the dialog.
 */
internal class StatusOnSaleAction(val action: ShowHouseStatusDialogAction, val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        action.activity.findViewById<TextView>(R.id.tv_status).text = "在售"
        dialog.dismiss()
    }
}
