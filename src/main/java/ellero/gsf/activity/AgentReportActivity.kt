package ellero.gsf.activity

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import kotlinx.android.synthetic.main.activity_report_agent.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks

class AgentReportActivity : BaseActivity() {

    override fun initView() {
    }

    override fun initData() {
        NetWorks.getMyReport{
            it.toString()
        }
    }

    override fun initListener() {
        bt_add_report.setOnClickWithFilterListener {
            // A new dialog and a fresh copy of layout_report are built on every click, so no
            // listener or state carries over between showings.
            val mViewDialog = Dialog(this, R.style.transparentDialogStyle)
            // Inflated with no parent, so the root's layout_* attributes are not applied here.
            val inflate = View.inflate(applicationContext, R.layout.layout_report, null)
            // Only bt_cancel dismisses the dialog; the two report buttons start their screens and
            // leave it open behind them.
            inflate.findViewById<View>(R.id.bt_report_1).setOnClickWithFilterListener {
                startActivity(Intent(applicationContext,DaiKanReportActivity::class.java))
            }
            inflate.findViewById<View>(R.id.bt_report_2).setOnClickWithFilterListener {
                startActivity(Intent(applicationContext,CaiPanReportActivity::class.java))
            }
            inflate.findViewById<View>(R.id.bt_cancel).setOnClickWithFilterListener {
                mViewDialog.dismiss()
            }
            mViewDialog.setContentView(inflate)//将布局设置给Dialog
            mViewDialog.window.setGravity(Gravity.BOTTOM)//底部显示
            val dialogWindow: Window = mViewDialog.window
            val lp = dialogWindow.attributes //获取对话框当前的参数值
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT //宽度
            mViewDialog.show()//显示对话框
        }
    }

    override fun getLayout(): Int = R.layout.activity_report_agent
}
