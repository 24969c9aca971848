/*
 * Opens a bottom-aligned, full-width dialog offering three fixed property-type labels whenever a
 * caller invokes it as a no-argument function. Each option is bound through the activity's
 * setOnClickWithFilterListener. Its handler copies the label into the activity's tv_property_type
 * TextView and dismisses the dialog. A new dialog and layout are built on every invocation.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import ellero.gsf.R

class PropertyTypeAction(private val activity: UploadHousesActivity) : () -> Unit {
    override fun invoke() {
        val dialog = Dialog(activity, R.style.defaultDialogStyle)
        val view = View.inflate(activity, R.layout.layout_property_type_select, null)
        view.findViewById<View>(R.id.tv_property_type_0).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_property_type).text = "住宅"
                dialog.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_property_type_1).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_property_type).text = "商业"
                dialog.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_property_type_2).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_property_type).text = "公寓"
                dialog.dismiss()
            }
        }
        // The content is set before the window is adjusted and shown, the same order used by the
        // other selection dialogs here.
        dialog.setContentView(view)
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.show()
    }
}
