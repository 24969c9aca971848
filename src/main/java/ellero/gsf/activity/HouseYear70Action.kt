/*
 * Handles the 70-year choice by writing "70" into tv_house_year, then dismissing the selection
 * dialog.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.widget.TextView
import ellero.gsf.R

internal class HouseYear70Action(val action: ShowHouseYearDialogAction, val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        action.activity.findViewById<TextView>(R.id.tv_house_year).text = "70"
        dialog.dismiss()
    }
}
