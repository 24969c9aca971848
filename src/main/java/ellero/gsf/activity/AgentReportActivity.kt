/*
 * Shows the agent's own reports as a plain text list, and offers a bottom dialog for starting one
 * of two report forms. The adapter built in initView reads mReportData, which initData fills from
 * NetWorks.getMyReport before refreshing the list. Each press of the add button builds a fresh
 * dialog: its two report buttons open DaiKanReportActivity or CaiPanReportActivity, and its cancel
 * button dismisses it.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_report_agent.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MyReportEntity
import ellero.gsf.net.NetWorks

class AgentReportActivity : BaseActivity() {
    /**
     * Backing list for the adapter; it is only appended to, so rows from an earlier load stay in
     * it.
     */
    private val mReportData = mutableListOf<MyReportEntity>()

    override fun initView() {
        rv_report.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Each row is a bare TextView with 16 px top and bottom padding; viewType is ignored,
            // so all rows share one layout.
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(this@AgentReportActivity).apply { setPadding(0, 16, 0, 16) }) {}

            override fun getItemCount() = mReportData.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val report = mReportData[position]
                (holder.itemView as TextView).text = "${report.hou_name}  ${report.username} ${report.usermobile}  看房：${formatDate(report.put_seetime)}"
            }
        }
        rv_report.layoutManager = LinearLayoutManager(applicationContext)
    }

    override fun initData() {
        // The callback adds it.data and refreshes the list only when it.error is true; any other
        // result shows it.errMsg as a short toast.
        NetWorks.getMyReport{
            if (it.error) {
                mReportData.addAll(it.data)
                rv_report.adapter.notifyDataSetChanged()
            } else {
                Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initListener() {
        bt_add_report.setOnClickWithFilterListener {
            // A new Dialog and layout are made on every press, and the two report buttons start
            // their screens without dismissing this dialog.
            val mViewDialog = Dialog(this, R.style.transparentDialogStyle)
            val inflate = View.inflate(applicationContext, R.layout.layout_report, null)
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
