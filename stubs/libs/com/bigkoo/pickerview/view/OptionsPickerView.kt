// Stand-in for the OptionsPickerView of the bigkoo pickerview library, written from the app's calls:
// shows its items as a single-choice dialog; the submit button reports the chosen index.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T>(
    private val context: Context, private val listener: OnOptionsSelectListener,
    private val submitText: String, private val cancelText: String
) {
    private var items: List<T> = emptyList()
    private var chosen = 0

    fun setPicker(options: List<T>) {
        items = options
        chosen = 0
    }

    fun show() {
        AlertDialog.Builder(context)
            .setSingleChoiceItems(items.map { it.toString() }.toTypedArray(), chosen) { _, which -> chosen = which }
            .setPositiveButton(submitText) { d, _ ->
                if (chosen in items.indices) listener.onOptionsSelect(chosen, 0, 0, (d as AlertDialog).listView)
            }
            .setNegativeButton(cancelText, null)
            .show()
    }
}
