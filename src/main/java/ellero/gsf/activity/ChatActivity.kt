/*
 * Chat screen whose only behaviour is closing itself when the title bar's left button is tapped.
 */
package ellero.gsf.activity

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.widget.TitleView

/**
 * 聊天页面
 */
class ChatActivity : BaseActivity() {

    override fun initView() {

    }

    override fun initListener() {
        findViewById<TitleView>(R.id.title_message_chat_title).mLeftButton.setOnClickListener {
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_message_chat

    override fun initData() {

    }

}
