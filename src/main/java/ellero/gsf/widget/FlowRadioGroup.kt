/*
 * Lays out radio buttons left to right and wraps to a new row when the next child would pass the
 * available width. onMeasure and onLayout apply the same wrapping rule to the same margins, so the
 * measured size matches where children are placed. GONE children take no space in either pass.
 */
package ellero.gsf.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup

/**
 * 自动换行的 RadioGroup
 */
class FlowRadioGroup(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A child wraps only when the row already holds something, so a child wider than
            // maxWidth still gets a row to itself. Example: with maxWidth 300 and three 120-wide
            // children, the rows hold 240 and 120, the width is 240, and the height is the two row
            // heights added together.
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight
                x = 0
                lineHeight = 0
            }
            x += w
            width = maxOf(width, x)
            lineHeight = maxOf(lineHeight, h)
        }
        // resolveSize caps each wanted size under an AT_MOST spec and gives way to an EXACTLY
        // spec.
        setMeasuredDimension(resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // maxWidth here is a right edge in the group's own coordinates, because x starts at
        // paddingLeft rather than zero.
        val maxWidth = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            if (x > paddingLeft && x + w > maxWidth) {
                y += lineHeight
                x = paddingLeft
                lineHeight = 0
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.measuredWidth, y + lp.topMargin + child.measuredHeight)
            x += w
            lineHeight = maxOf(lineHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }
}
