/*
 * Collects a guided-viewing report form and submits it to the server. Tapping the commit button
 * runs checkParameters, which copies every input view into the string fields and shows a toast for
 * the first required field that is empty. Only when it returns true does the click handler build
 * the request map from those fields and send it through NetWorks.report, then show the reply text
 * as a toast. The transport choice is not typed in: tapping tv_move_time opens a bottom dialog
 * whose two options write their label into that view, and the submit handler maps that label to a
 * code.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import kotlinx.android.synthetic.main.activity_report_daikan.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks

class DaiKanReportActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_report_daikan
    }

    override fun initView() {
    }

    override fun initData() {
    }

    /**
     * These fields are snapshots refreshed on each checkParameters call, and the submit handler
     * reads them only after that call has returned true.
     */
    private var mProjectName = ""  //项目名称
    private var mMyPhoneNumber = "" //我的手机号
    private var mCompanyName = "" //我的公司名称
    private var mBranchCompanyName = ""//分公司名称
    private var mAttacheName = "" //案场对接人的姓名
    private var mAttachePhoneNumber = "" //案场对接电话
    private var mLicensePlate = "" //车牌号
    private var mClientBudget = ""  //客户预算
    private var mKanFangNumber = ""  // 预约人数
    private var mKanFangTime = ""//看房日期时间点
    private var mMoveType = ""//交通方式
    private var mClientProjectName = "" //客户项目名称
    private var mClientPhoneNumber = "" //客户项目电话号码
    override fun initListener() {
        setOnClickWithFilterListener(bt_commit_report) {
            //点击按钮代看报备，并把数据提交到服务器.
            if (checkParameters()) {
                // The keys are the server's field names, and each value is sent as the raw text
                // taken from the form.
                val parameter = HashMap<String, String>()
                parameter["hou_name"] = mProjectName
                parameter["user_mobile"] = mMyPhoneNumber
                parameter["put_firm"] = mCompanyName
                parameter["put_branch"] = mBranchCompanyName
                parameter["put_mobile"] = mAttachePhoneNumber
                parameter["put_butt"] = mAttacheName
                parameter["put_plate"] = mLicensePlate
                parameter["put_price"] = mClientBudget
                parameter["put_num"] = mKanFangNumber
                parameter["put_seetime"] = mKanFangTime
                parameter["username"] = mClientProjectName
                parameter["usermobile"] = mClientPhoneNumber
                // Example: if the dialog wrote "班车" into tv_move_time, move becomes "1", and "自驾"
                // gives "0"; any other text falls to the empty string.
                var move = when (mMoveType) {
                    "自驾" -> "0"
                    "班车" -> "1"
                    else -> ""
                }
                parameter["put_status"] = move
                // put_type is the same constant for every report sent from this screen.
                parameter["put_type"] = "1"
                NetWorks.report(parameter) {
                    // The response body is shown to the user as text with no further parsing.
                    Toast.makeText(this, it.string(), Toast.LENGTH_SHORT).show()
                }


            }
        }



        setOnClickWithFilterListener(tv_move_time) {
            // A new dialog and layout are built on every tap; each option dismisses the dialog
            // after setting its label.
            val dialog = Dialog(this, R.style.defaultDialogStyle)
            val inflate = View.inflate(this, R.layout.layout_select_move_type, null)
            setOnClickWithFilterListener(inflate.findViewById<View>(R.id.tv_move_type_1)) {
                // The label written here is what checkParameters later reads back into mMoveType,
                // so it has to match the strings in the submit handler's when.
                findViewById<TextView>(R.id.tv_move_time).text = "自驾"
                dialog.dismiss()
            }
            setOnClickWithFilterListener(inflate.findViewById<View>(R.id.tv_move_type_2)) {
                findViewById<TextView>(R.id.tv_move_time).text = "班车"
                dialog.dismiss()
            }
            dialog.setContentView(inflate)
            // Anchors the dialog to the bottom of the screen and stretches it to full width, like
            // a bottom sheet.
            dialog.window.setGravity(Gravity.BOTTOM)
            dialog.window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.show()
        }
    }


    /**
     * Returns true only when all nine checked fields are non-empty; branch name, licence plate,
     * client budget and head count are read and sent, but they may be empty.
     */
    fun checkParameters(): Boolean {
        // Every field is read again on each call, so edits made after a failed attempt are picked
        // up on the next tap.
        with(findViewById<EditText>(R.id.tv_project_name)) {
            mProjectName = text.toString() //项目名称
        }
        with(findViewById<EditText>(R.id.et_input_phone_number)) {
            mMyPhoneNumber = text.toString()//我的手机号
        }
        with(findViewById<EditText>(R.id.et_input_company_name)) {
            mCompanyName = text.toString() //我的公司名称
        }

        with(findViewById<EditText>(R.id.et_input_branch_name)) {
            mBranchCompanyName = text.toString()//分公司名称
        }
        with(findViewById<EditText>(R.id.et_input_attache_name)) {
            mAttacheName = text.toString() //案场对接人的姓名
        }

        with(findViewById<EditText>(R.id.et_input_attache_phone_number)) {
            mAttachePhoneNumber = text.toString() //案场对接电话
        }
        with(findViewById<EditText>(R.id.et_input_license_plate)) {
            mLicensePlate = text.toString()  //车牌号
        }
        with(findViewById<EditText>(R.id.et_input_client_budget)) {
            mClientBudget = text.toString()
        }
        with(findViewById<EditText>(R.id.et_input_subscribe_number_of_people)) {
            mKanFangNumber = text.toString()  //预约人数
        }

        with(findViewById<EditText>(R.id.et_input_subscribe_time)) {
            mKanFangTime = text.toString() //看房日期时间点
        }
        with(findViewById<EditText>(R.id.tv_client_name)) {
            mClientProjectName = text.toString() //客户项目名称
        }

        with(findViewById<EditText>(R.id.et_input_client_phone_number)) {
            mClientPhoneNumber = text.toString() //客户项目电话号码
        }

        with(findViewById<TextView>(R.id.tv_move_time)) {
            mMoveType = text.toString()//交通方式
        }



        when {
            mProjectName.isEmpty() -> {  //检查项目名称
                Toast.makeText(this, "请输入项目名称！", Toast.LENGTH_SHORT).show()

            }


            mMyPhoneNumber.isEmpty() -> { //检查手机号
                Toast.makeText(this, "请输入您的手机号！", Toast.LENGTH_SHORT).show()


            }
            mCompanyName.isEmpty() -> { //检查公司名称
                Toast.makeText(this, "请输入您的公司名称！", Toast.LENGTH_SHORT).show()

            }
            mAttacheName.isEmpty() -> {  //检查案场对接人姓名
                Toast.makeText(this, "请输入市场对接人称谓！", Toast.LENGTH_SHORT).show()
            }
            mAttachePhoneNumber.isEmpty() -> {  //检查案场对接人电话
                Toast.makeText(this, "请输入市场对接人手机号！", Toast.LENGTH_SHORT).show()
            }
            mKanFangTime.isEmpty() -> {

                Toast.makeText(this, "请输入看房时间！", Toast.LENGTH_SHORT).show()
            }
            mMoveType.isEmpty() -> {  //交通方式
                Toast.makeText(this, "请选择交通工具！", Toast.LENGTH_SHORT).show()
            }

            mClientProjectName.isEmpty() -> { //检查客户姓名
                Toast.makeText(this, "请输入客户项目名称！", Toast.LENGTH_SHORT).show()

            }
            mClientPhoneNumber.isEmpty() -> {  //检查客户电话

                Toast.makeText(this, "请输入客户手机号！", Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Reached only when none of the branches above matched, that is, when every
                // checked field has text.
                return true
            }
        }

        // Reached after any branch that showed a toast, which blocks the submission.
        return false
    }


}
