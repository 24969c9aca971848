/*
 * Opens the activity's date picker and sends the chosen date to OpenTimePickedListener.
 */
package ellero.gsf.activity

internal class ShowOpenTimePickerAction(val activity: UploadHousesActivity) : () -> Unit {
    override fun invoke() {
        activity.showDatePickerDialog(activity, OpenTimePickedListener(this))
    }
}
