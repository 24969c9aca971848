/*
 * Sets up a vertical message list whose adapter is created in initView and kept in mAdapter. The
 * adapter reports zero items, so the list stays empty and onBindViewHolder is never called. Each
 * row would inflate item_message_list and expose its avatar, title, content and time views through
 * MessageViewHolder.
 */
package ellero.gsf.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import kotlinx.android.synthetic.main.fragment_message.*

import ellero.gsf.R
import ellero.gsf.base.BaseFragment
import ellero.gsf.widget.SpaceItemDecoration

class MessageFragment : BaseFragment() {

    override fun initData() {
    }

    override fun getLayout() = R.layout.fragment_message

    override fun initView() {
        // This is the only place the lateinit mAdapter is assigned.
        mAdapter = object : RecyclerView.Adapter<MessageViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MessageViewHolder {
                return MessageViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.item_message_list,
                        null,
                        false
                    )
                )
            }

            override fun getItemCount() = 0

            override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {

            }

        }
        rv_message.adapter = mAdapter
        rv_message.layoutManager = LinearLayoutManager(context)
        // addItemDecoration appends to the list, so running initView again would stack another
        // spacing decoration.
        rv_message.addItemDecoration(SpaceItemDecoration(0, 20))

    }

    /**
     * lateinit: reading it before initView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<MessageViewHolder>
    override fun initListener() {
    }

    /**
     * As an inner class, each holder keeps a reference to the fragment. Its child views are looked
     * up once, when the holder is created, rather than on every bind.
     */
    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemAvatar: ImageView = itemView.findViewById<ImageView>(R.id.iv_item_avatar)
        val itemMessageTitle: TextView = itemView.findViewById<TextView>(R.id.tv_message_title)
        val itemMessageContent: TextView = itemView.findViewById<TextView>(R.id.tv_message_content)
        val itemMessageTime: TextView = itemView.findViewById<TextView>(R.id.tv_message_time)
    }
}
