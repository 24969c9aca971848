package ellero.gsf.activity

import android.app.Dialog
import android.widget.TextView
import ellero.gsf.R

/**
 * Sets tv_power_type on the action's activity, then closes the owning dialog.
 */
class PowerTypeOption1(private val action: ShowPowerTypeDialogAction, private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        action.activity.findViewById<TextView>(R.id.tv_power_type).text = "商用"
        dialog.dismiss()
    }
}
