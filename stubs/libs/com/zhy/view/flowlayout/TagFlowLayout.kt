// Stand-in for the TagFlowLayout of the com.zhy flowlayout library, written from the app's calls:
// a FlowLayout filled from its TagAdapter that reports tag taps to its OnTagClickListener.
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View

class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlowLayout(context, attrs) {

    fun interface OnTagClickListener {
        /** Returns true when the tap is accepted; the tapped tag then becomes the selected one. */
        fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean
    }

    private var onTagClickListener: OnTagClickListener? = null

    /** Setting it rebuilds the tags, one child per adapter item. */
    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            for (i in 0 until (value?.count ?: 0)) {
                val tag = value!!.viewAt(this, i)
                tag.setOnClickListener { v ->
                    if (onTagClickListener?.onTagClick(v, i, this) != false)
                        for (j in 0 until childCount) getChildAt(j).isSelected = j == i
                }
                addView(tag)
            }
        }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        onTagClickListener = listener
    }
}
