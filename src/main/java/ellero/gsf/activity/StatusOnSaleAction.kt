package ellero.gsf.activity

import android.app.Dialog
import android.widget.TextView
import ellero.gsf.R

/**
 * Writes "在售", which CommitHouseAction maps to status "0", then closes the dialog.
 */
internal class StatusOnSaleAction(val action: ShowHouseStatusDialogAction, val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        var tvHouseStatus = action.activity.findViewById(R.id.tv_status) as TextView
        tvHouseStatus.text = "在售"
        dialog.dismiss()
    }
}
