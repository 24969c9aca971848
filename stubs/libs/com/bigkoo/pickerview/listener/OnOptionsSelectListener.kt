// Stand-in for the OnOptionsSelectListener of the bigkoo pickerview library, written from the app's calls:
// receives the chosen index of each option column (this picker has one column; the others are 0).
package com.bigkoo.pickerview.listener

import android.view.View

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
