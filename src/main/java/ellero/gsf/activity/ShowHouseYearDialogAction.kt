/*
 * Builds a full-width dialog anchored to the bottom of the screen and offers house-year choices of
 * 40, 50 and 70. Each choice gets its own action that holds this action and the shared dialog.
 * Through the activity's tv_house_year the choice can write its value and then dismiss the dialog.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import ellero.gsf.R

internal class ShowHouseYearDialogAction(val activity: UploadHousesActivity) : () -> Unit {
    override fun invoke() {
        val dialog = Dialog(activity, R.style.defaultDialogStyle)
        val contentView = View.inflate(activity, R.layout.layout_house_year_select, null)
        val tv40Year = contentView.findViewById<View>(R.id.tv_year_40)
        // All three choices get the same dialog instance, so whichever one is clicked closes it.
        activity.setOnClickWithFilterListener(tv40Year, HouseYear40Action(this@ShowHouseYearDialogAction, dialog))
        val tv50Year = contentView.findViewById<View>(R.id.tv_year_50)
        activity.setOnClickWithFilterListener(tv50Year, HouseYear50Action(this@ShowHouseYearDialogAction, dialog))
        val tv70Year = contentView.findViewById<View>(R.id.tv_year_70)
        activity.setOnClickWithFilterListener(tv70Year, HouseYear70Action(this@ShowHouseYearDialogAction, dialog))
        dialog.setContentView(contentView)
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.show()
    }
}
