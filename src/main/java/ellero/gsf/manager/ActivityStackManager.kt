/*
 * Holds a process-wide stack of activities that callers add and remove. finishAllActivity finishes
 * each entry from a copy of the stack and then empties it.
 */
package ellero.gsf.manager

import android.app.Activity

import java.util.Stack

/**
 * Activity 栈管理
 */
object ActivityStackManager {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun finishAllActivity() {
        activityStack.toList().forEach { it.finish() }
        activityStack.clear()
    }
}
