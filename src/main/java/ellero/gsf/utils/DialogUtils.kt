/*
 * Shows a logout confirmation dialog. Only the positive button runs onSure; the negative button
 * just closes the dialog.
 */
package ellero.gsf.utils

import android.app.Activity
import android.support.v7.app.AlertDialog

object DialogUtils {
    /**
     * 退出登录确认框，确定后执行 onSure
     */
    fun showLogoutDialog(activity: Activity, onSure: () -> Unit) {
        AlertDialog.Builder(activity)
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确定") { _, _ -> onSure() }
                .setNegativeButton("取消", null)
                .show()
    }
}
