/*
 * Opens a bottom-aligned, full-width dialog offering three fixed water-type labels whenever a
 * caller invokes it as a no-argument function. Each option goes through the activity's
 * setOnClickWithFilterListener. Its handler writes the label into the activity's tv_water_type
 * TextView and closes the dialog. Every invocation inflates layout_water_type_select into a new
 * Dialog.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import ellero.gsf.R

class WaterTypeAction(private val activity: UploadHousesActivity) : () -> Unit {
    override fun invoke() {
        val dialog = Dialog(activity, R.style.defaultDialogStyle)
        val view = View.inflate(activity, R.layout.layout_water_type_select, null)
        view.findViewById<View>(R.id.tv_water_type_0).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_water_type).text = "住宅"
                dialog.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_water_type_1).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_water_type).text = "商用"
                dialog.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_water_type_2).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_water_type).text = "公寓"
                dialog.dismiss()
            }
        }
        dialog.setContentView(view)
        // Bottom gravity together with MATCH_PARENT width turns the dialog into a panel across the
        // lower edge of the screen.
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.show()
    }
}
