/*
 * Builds a full-width dialog anchored to the bottom of the screen and shows three house-status
 * options. Each option gets a click action that holds this action and the dialog. That lets the
 * option write its label into the activity's tv_status and close the dialog.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import ellero.gsf.R

internal class ShowHouseStatusDialogAction(val activity: UploadHousesActivity) : () -> Unit {
    override fun invoke() {
        val dialog = Dialog(activity, R.style.defaultDialogStyle)
        val contentView = View.inflate(activity, R.layout.layout_house_status_select, null)
        val tvWaitSale = contentView.findViewById<View>(R.id.tv_status_0)
        activity.setOnClickWithFilterListener(tvWaitSale, StatusWaitSaleAction(this, dialog))
        val tvOnSale = contentView.findViewById<View>(R.id.tv_status_1)
        activity.setOnClickWithFilterListener(tvOnSale, StatusOnSaleAction(this, dialog))
        val tvSoldOut = contentView.findViewById<View>(R.id.tv_status_2)
        activity.setOnClickWithFilterListener(tvSoldOut, StatusSoldOutAction(this, dialog))
        dialog.setContentView(contentView)
        dialog.window.setGravity(Gravity.BOTTOM)
        // Setting the width to MATCH_PARENT on the window attributes makes the sheet span the
        // screen, while BOTTOM gravity pins it to the lower edge.
        dialog.window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.show()
    }
}
