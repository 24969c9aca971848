/*
 * Gives every item the same right and bottom offsets and none on the left or top. Items in the
 * last column and row therefore get trailing space as well.
 */
package ellero.gsf.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * RecyclerView 条目间距（像素）：右侧 horizontalSpace，下方 verticalSpace
 */
class SpaceItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, horizontalSpace, verticalSpace)
    }
}
