package ellero.gsf.activity

import android.app.Dialog
import android.widget.TextView
import ellero.gsf.R

/**
 * Writes "售罄", which CommitHouseAction maps to status "2", then closes the dialog.
 */
internal class StatusSoldOutAction(val action: ShowHouseStatusDialogAction, val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        var tvHouseStatus = action.activity.findViewById(R.id.tv_status) as TextView
        tvHouseStatus.text = "售罄"
        dialog.dismiss()
    }
}
