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
        // Single digits get a leading zero: day 3 becomes "03", 25 stays "25". Month and day are
        // used as received.
        if (month.toString().length == 1) {
            currentTime.append("0").append(month)
        } else {
            currentTime.append(month)
        }
        currentTime.append("-")
        if (day.toString().length == 1) {
            currentTime.append("0").append(day)
        } else {
            currentTime.append(day)
        }
        val tvCommitTime = action.activity.findViewById(R.id.tv_commit_time) as TextView
        tvCommitTime.text = currentTime.toString()
    }
}
