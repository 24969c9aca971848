/*
 * Field-report form: a submit button and a bottom-sheet travel-mode picker share one screen, and
 * the form's values are held in the m-prefixed fields. On submit, checkParameters copies every
 * input into those fields and stops at the first missing required one. Only then are the fields
 * packed into a string map and sent through NetWorks.report. The server's reply body is shown as a
 * toast. The picker writes its choice into the same TextView that validation later reads as the
 * travel mode.
 */
package ellero.gsf.activity

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.net.NetWorks

/**
 * 现场报备
 */
class CaiPanReportActivity : BaseActivity() {

    /**
     * Snapshot of the form; only checkParameters writes these fields, so they reflect the views
     * only after it has run.
     */
    var mProjectName = ""
    var mMyPhoneNumber = ""
    var mCompanyName = ""
    var mBranchCompanyName = ""
    var mAttacheName = ""
    var mAttachePhoneNumber = ""
    var mLicensePlate = ""
    var mClientBudget = ""
    var mKanFangNumber = ""
    var mKanFangTime = ""
    var mMoveType = ""
    var mClientProjectName = ""
    var mClientPhoneNumber = ""

    override fun initView() {

    }

    override fun initListener() {
        // checkParameters must run before the map is built, because it is what fills the fields
        // read below; the map keys are the request's parameter names.
        setOnClickWithFilterListener(findViewById<Button>(R.id.bt_commit_report)) {
            if (checkParameters()) {
                var params = HashMap<String, String>()
                params["hou_name"] = mProjectName
                params["user_mobile"] = mMyPhoneNumber
                params["put_firm"] = mCompanyName
                params["put_branch"] = mBranchCompanyName
                params["put_mobile"] = mAttachePhoneNumber
                params["put_butt"] = mAttacheName
                params["put_plate"] = mLicensePlate
                params["put_price"] = mClientBudget
                params["put_num"] = mKanFangNumber
                params["put_seetime"] = mKanFangTime
                params["username"] = mClientProjectName
                params["usermobile"] = mClientPhoneNumber

                // The picker sets only "自驾" or "班车", which map to "0" and "1". For example,
                // choosing the second option sends put_status "1". Any other text sends an empty
                // code.
                var trafficType = when(mMoveType) {
                    "自驾" -> "0"
                    "班车" -> "1"
                    else -> ""
                }

                params["put_status"] = trafficType
                // put_type is always "1" for this screen.
                params["put_type"] = "1"

                NetWorks.report(params) {
                    // The raw response body is read as text and shown directly to the user.
                    var msg = it!!.string()
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Each click builds a new dialog. Both options write into this same TextView and close the
        // dialog, so the choice reaches checkParameters as mMoveType.
        setOnClickWithFilterListener(findViewById<TextView>(R.id.tv_move_time)) {
            var dialog = Dialog(this, R.style.defaultDialogStyle)
            var contentView = View.inflate(this, R.layout.layout_select_move_type, null)

            setOnClickWithFilterListener(contentView.findViewById<View>(R.id.tv_move_type_1)) {
                findViewById<TextView>(R.id.tv_move_time).text = "自驾"
                dialog.dismiss()
            }
            setOnClickWithFilterListener(contentView.findViewById<View>(R.id.tv_move_type_2)) {
                findViewById<TextView>(R.id.tv_move_time).text = "班车"
                dialog.dismiss()
            }

            dialog.setContentView(contentView)
            val dialogWindow = dialog.window
            // Bottom gravity plus a full-width layout parameter make the dialog appear as a sheet
            // along the bottom edge.
            dialogWindow!!.setGravity(Gravity.BOTTOM)
            val lp = dialogWindow.getAttributes()
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度

            dialog.show()
        }
    }

    override fun getLayout(): Int = R.layout.activity_report_caipan

    override fun initData() {

    }

    /**
     * Reads every view into the fields before checking, so the fields are updated even when it
     * returns false. Required fields are checked in a fixed order, and only the first empty one
     * gets a toast. Branch company, licence plate, budget and number of people are never checked.
     * The test is isEmpty only, so a value of spaces passes.
     */
    fun checkParameters(): Boolean {
        mProjectName = findViewById<EditText>(R.id.tv_project_name).text.toString()
        mMyPhoneNumber = findViewById<EditText>(R.id.et_input_phone_number).text.toString()
        mCompanyName = findViewById<EditText>(R.id.et_input_company_name).text.toString()
        mBranchCompanyName = findViewById<EditText>(R.id.et_input_branch_name).text.toString()
        mAttacheName = findViewById<EditText>(R.id.et_input_attache_name).text.toString()
        mAttachePhoneNumber = findViewById<EditText>(R.id.et_input_attache_phone_number).text.toString()
        mLicensePlate = findViewById<EditText>(R.id.et_input_license_plate).text.toString()
        mClientBudget = findViewById<EditText>(R.id.et_input_client_budget).text.toString()
        mKanFangNumber = findViewById<EditText>(R.id.et_input_subscribe_number_of_people).text.toString()
        mKanFangTime = findViewById<EditText>(R.id.et_input_subscribe_time).text.toString()
        mClientProjectName = findViewById<EditText>(R.id.tv_client_name).text.toString()
        mClientPhoneNumber = findViewById<EditText>(R.id.et_input_client_phone_number).text.toString()
        mMoveType = findViewById<TextView>(R.id.tv_move_time).text.toString()

        if (mProjectName.isEmpty()) {
            Toast.makeText(this, "请输入项目名称！", Toast.LENGTH_SHORT).show()
        } else if (mMyPhoneNumber.isEmpty()) {
            Toast.makeText(this, "请输入您的手机号！", Toast.LENGTH_SHORT).show()
        } else if (mCompanyName.isEmpty()) {
            Toast.makeText(this, "请输入您的公司名称！", Toast.LENGTH_SHORT).show()
        } else if (mAttacheName.isEmpty()) {
            Toast.makeText(this, "请输入市场对接人称谓！", Toast.LENGTH_SHORT).show()
        } else if (mAttachePhoneNumber.isEmpty()) {
            Toast.makeText(this, "请输入市场对接人手机号！", Toast.LENGTH_SHORT).show()
        } else if (mKanFangTime.isEmpty()) {
            Toast.makeText(this, "请输入看房时间！", Toast.LENGTH_SHORT).show()
        } else if (mMoveType.isEmpty()) {
            Toast.makeText(this, "请选择交通工具！", Toast.LENGTH_SHORT).show()
        } else if (mClientProjectName.isEmpty()) {
            Toast.makeText(this, "请输入客户项目名称！", Toast.LENGTH_SHORT).show()
        } else if (mClientPhoneNumber.isEmpty()) {
            Toast.makeText(this, "请输入客户手机号！", Toast.LENGTH_SHORT).show()
        } else {
            return true
        }

        return false
    }

}
