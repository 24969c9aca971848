// Stand-in for anko's TextView.textColor extension, written from the app's calls.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
