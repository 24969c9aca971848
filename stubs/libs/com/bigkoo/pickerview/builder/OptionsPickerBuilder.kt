// Stand-in for the OptionsPickerBuilder of the bigkoo pickerview library, written from the app's calls:
// collects the button texts and the listener, and builds an OptionsPickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var submitText: String = context.getString(android.R.string.ok)
    private var cancelText: String = context.getString(android.R.string.cancel)

    fun setSubmitText(text: String) = apply { submitText = text }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun <T> build() = OptionsPickerView<T>(context, listener, submitText, cancelText)
}
