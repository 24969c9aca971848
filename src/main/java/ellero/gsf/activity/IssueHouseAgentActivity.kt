/*
 * Shows the house upload screen from activity_upload_houses; its only behaviour is the title bar's
 * left button, which closes the screen, because initData and initView do nothing.
 */
package ellero.gsf.activity

import android.view.View

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.widget.TitleView

/**
 * 发布房源委托
 */
class IssueHouseAgentActivity : BaseActivity() {


    override fun initListener() {
        findViewById<TitleView>(R.id.title_upload_houses)
                .mLeftButton
                .setOnClickListener(object : View.OnClickListener {
                    // Plain listener rather than the filtered helper used by other screens.
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
    }

    override fun getLayout(): Int {
        return R.layout.activity_upload_houses
    }

    override fun initData() {

    }

    override fun initView() {

    }
}
