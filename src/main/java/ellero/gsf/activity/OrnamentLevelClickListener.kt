/*
 * Shows a dialog for picking one of five fixed decoration-level labels each time the attached view
 * is clicked. Every click builds a new Dialog and inflates a new selection layout, so nothing is
 * kept between clicks. Each option is wired through the activity's setOnClickWithFilterListener.
 * Its handler writes the option's label into the activity's tv_ornament_level TextView and then
 * dismisses the dialog.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import ellero.gsf.R

class OrnamentLevelClickListener(private val activity: UploadHousesActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The option handlers below capture this local dialog, so picking an option closes only
        // the dialog opened by this click, even if another one is still showing.
        val dialog = Dialog(activity, R.style.defaultDialogStyle)
        val view = View.inflate(activity, R.layout.layout_house_ornament_level_select, null)
        view.findViewById<View>(R.id.tv_house_ornament_level_1).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_ornament_level).text = "毛坯"
                dialog.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_house_ornament_level_2).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_ornament_level).text = "简装"
                dialog.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_house_ornament_level_3).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_ornament_level).text = "中等装"
                dialog.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_house_ornament_level_4).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_ornament_level).text = "精装"
                dialog.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_house_ornament_level_5).apply {
            activity.setOnClickWithFilterListener(this) {
                activity.findViewById<TextView>(R.id.tv_ornament_level).text = "豪华装"
                dialog.dismiss()
            }
        }
        dialog.setContentView(view)
        // Gravity and width are set on the dialog's window after setContentView and before show,
        // so the content spans the full screen width along the bottom edge.
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.show()

    }

}
