/*
 * Builds and shows a dialog pinned to the bottom of the screen at full width, inflated from
 * layout_gas_select. Each of its two options writes "通" or "不通" into the activity's tv_gas text
 * view and then closes the dialog. Clicks go through the activity's setOnClickWithFilterListener.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ellero.gsf.R

/**
 * 显示燃气选择Dialog
 */
class ShowGasDialogAction(
    private val activity: UploadHousesActivity
) : () -> Unit {

    override fun invoke() {
        // A new dialog and view are created on every invoke, so repeated calls never share
        // listeners.
        val dialog = Dialog(activity, R.style.defaultDialogStyle)
        val contentView = View.inflate(activity, R.layout.layout_gas_select, null)

        val tvGasType0: View = contentView.findViewById(R.id.tv_gas_type_0)
        activity.setOnClickWithFilterListener(tvGasType0) {
            activity.findViewById<TextView>(R.id.tv_gas).text = "通"
            // Dismissing right after writing the text means one tap both records the choice and
            // closes the dialog.
            dialog.dismiss()
        }
        val tvGasType1: View = contentView.findViewById(R.id.tv_gas_type_1)
        activity.setOnClickWithFilterListener(tvGasType1) {
            activity.findViewById<TextView>(R.id.tv_gas).text = "不通"
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        // The window is adjusted after the content is set and before show().
        dialog.window.setGravity(Gravity.BOTTOM)


        dialog.window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT

        dialog.show()
    }
}
