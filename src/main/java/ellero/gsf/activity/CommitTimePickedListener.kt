package ellero.gsf.activity

import android.view.View
import android.widget.TextView
import ellero.gsf.R

/**
 * Same formatting as OpenTimePickedListener, but the text goes to tv_commit_time.
 */
internal class CommitTimePickedListener(val action: ShowCommitTimePickerAction) : (View, Int, Int, Int) -> Unit {
    override fun invoke(view: View, year: Int, month: Int, day: Int) {
        val currentTime = StringBuilder()
        currentTime.append(year).append("-")
        // Single digits get a leading zero: day 3 becomes "03", 25 stays "25". The picker's month
        // counts from 0, so 1 is added; the day is used as received.
        if ((month + 1).toString().length == 1) {
            currentTime.append("0").append(month + 1)
        } else {
            currentTime.append(month + 1)
        }
        currentTime.append("-")
        if (day.toString().length == 1) {
            currentTime.append("0").append(day)
        } else {
            currentTime.append(day)
        }
        action.activity.findViewById<TextView>(R.id.tv_commit_time).text = currentTime.toString()
    }
}
