/*
 * Builds and shows a power-type selection dialog from layout_power_type_select, anchored to the
 * bottom and full width. Its three options each get a separate handler object, PowerTypeOption0,
 * PowerTypeOption1 or PowerTypeOption2. Each handler is built with this action and the dialog made
 * in the same call.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import ellero.gsf.R

class ShowPowerTypeDialogAction(
        val activity: UploadHousesActivity
) : () -> Unit {

    override fun invoke() {
        val dialog = Dialog(activity, R.style.defaultDialogStyle)
        val contentView = View.inflate(activity, R.layout.layout_power_type_select, null)

        val tvPowerType0: View = contentView.findViewById(R.id.tv_power_type_0)
        // Each handler gets this action, whose public activity field exposes the activity,
        // together with the dialog instance from this call.
        activity.setOnClickWithFilterListener(tvPowerType0, PowerTypeOption0(this, dialog))

        val tvPowerType1: View = contentView.findViewById(R.id.tv_power_type_1)
        activity.setOnClickWithFilterListener(tvPowerType1, PowerTypeOption1(this, dialog))

        val tvPowerType2: View = contentView.findViewById(R.id.tv_power_type_2)
        activity.setOnClickWithFilterListener(tvPowerType2, PowerTypeOption2(this, dialog))

        dialog.setContentView(contentView)
        dialog.window.setGravity(Gravity.BOTTOM)

        dialog.window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT

        dialog.show()
    }
}
