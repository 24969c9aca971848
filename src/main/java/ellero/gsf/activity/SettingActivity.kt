/*
 * Shows the app's cache size and lets the user clear it through a confirmation dialog. The size is
 * read from DataCleanManager when the view is set up, and read again after a clear. Other rows
 * open SuggestActivity or close the screen.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Toast
import kotlinx.android.synthetic.main.acitivity_setting.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.utils.DataCleanManager

class SettingActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.acitivity_setting

    override fun initView() {
        tv_cache_size.text = DataCleanManager.getTotalCacheSize(applicationContext)
    }

    override fun initData() {
        ll_clear_cache.setOnClickWithFilterListener {
            // A new dialog and content view are built on every tap, so no dialog state carries
            // over between taps.
            val dialog = Dialog(this, R.style.defaultDialogStyle)
            val contentView = View.inflate(applicationContext,R.layout.layout_clear_cache,null)
            contentView.findViewById<View>(R.id.bt_cancel).setOnClickWithFilterListener {
                dialog.dismiss()
            }
            contentView.findViewById<View>(R.id.bt_sure).setOnClickWithFilterListener {
                // The size is read before clearAllCache, so the message reports how much is about
                // to be removed. Reading it after the clear would report the leftover size.
                Toast.makeText(this,"已清空${DataCleanManager.getTotalCacheSize(applicationContext)}缓存！",Toast.LENGTH_SHORT).show()
                DataCleanManager.clearAllCache(applicationContext)
                // The label is refreshed from a new measurement rather than set to zero, so it
                // shows whatever is left after the clear.
                tv_cache_size.text = DataCleanManager.getTotalCacheSize(applicationContext)
                dialog.dismiss()
            }
            dialog.setContentView(contentView)
            dialog.window.setGravity(Gravity.CENTER)
            dialog.show()
        }
    }

    override fun initListener() {
        ll_about_company.setOnClickListener { startActivity(Intent(applicationContext,SuggestActivity::class.java)) }

        title_setting.mLeftButton?.setOnClickListener { finish() }
    }
}
