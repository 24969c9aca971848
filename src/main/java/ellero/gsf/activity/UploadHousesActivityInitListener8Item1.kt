package ellero.gsf.activity

import android.app.Dialog
import android.widget.TextView
import ellero.gsf.R

/**
 * Sets tv_power_type on listener8's activity, then closes the owning dialog.
 */
class UploadHousesActivityInitListener8Item1(private val listener8: ShowPowerTypeDialogAction, private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        listener8.activity.findViewById<TextView>(R.id.tv_power_type).text = "住宅"
        dialog.dismiss()
    }
}
