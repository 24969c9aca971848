/*
 * Handles the sold-out choice by writing "售罄", which CommitHouseAction maps to status "2", then
 * dismissing the dialog.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.widget.TextView
import ellero.gsf.R

internal class StatusSoldOutAction(val action: ShowHouseStatusDialogAction, val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        action.activity.findViewById<TextView>(R.id.tv_status).text = "售罄"
        dialog.dismiss()
    }
}
