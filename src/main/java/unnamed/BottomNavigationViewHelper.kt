/*
 * Turns off the shifting behaviour of a BottomNavigationView by reflection: it writes false into
 * the menu view's private mShiftingMode field, then clears shifting on each item view and
 * re-applies its checked state. A missing field or refused access is only logged, and the view is
 * left unchanged.
 */
package unnamed

import android.annotation.SuppressLint
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.util.Log

object BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    fun disableShiftMode(view: BottomNavigationView) {
        // Expects child 0 to be the menu view; any other type makes this cast throw outside the
        // try.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            // The field is private, so setBoolean below throws IllegalAccessException unless
            // access is opened first.
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            var i = 0
            val count = menuView.childCount
            while (i < count) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShiftingMode(false)
                // set once again checked value, so view will be updated
                item.setChecked(item.itemData.isChecked)
                i++
            } } catch (NoSuchFieldException: NoSuchFieldException) {
            Log.e("BNVHelper", "Unable to get shift mode field", NoSuchFieldException)
        } catch (IllegalAccessException: IllegalAccessException) {
            Log.e("BNVHelper", "Unable to change value of shift mode",
                    IllegalAccessException)
        } }
}
