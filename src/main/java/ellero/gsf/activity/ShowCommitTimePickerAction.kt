/*
 * Opens the activity's date picker and sends the chosen date to CommitTimePickedListener.
 */
package ellero.gsf.activity

internal class ShowCommitTimePickerAction(val activity: UploadHousesActivity) : () -> Unit {
    override fun invoke() {
        activity.showDatePickerDialog(activity, CommitTimePickedListener(this))
    }
}
