/*
 * Formats the date picked for the open time as year-month-day, with the month and day each padded
 * to two digits, and writes it into the activity's tv_open_time.
 */
package ellero.gsf.activity

import android.view.View
import android.widget.TextView
import ellero.gsf.R

internal class OpenTimePickedListener(val action: ShowOpenTimePickerAction) : (View, Int, Int, Int) -> Unit {
    override fun invoke(view: View, year: Int, month: Int, day: Int) {
        val currentTime = StringBuilder()
        currentTime.append(year).append("-")
        // Single digits get a leading zero: month 7 becomes "07", 12 stays "12". The
        // picker's month counts from 0, so 1 is added.
        if ((month + 1).toString().length == 1) {
            currentTime.append("0").append(month + 1)
        } else {
            currentTime.append(month + 1)
        }
        currentTime.append("-")
        // The day is taken as received and padded the same way, so picker values month 8 and day 9
        // give the suffix "-09-09".
        if (day.toString().length == 1) {
            currentTime.append("0").append(day)
        } else {
            currentTime.append(day)
        }
        action.activity.findViewById<TextView>(R.id.tv_open_time).text = currentTime.toString()
    }
}
