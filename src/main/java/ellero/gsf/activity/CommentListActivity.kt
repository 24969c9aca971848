/*
 * Shows a list of comments passed in through the launching intent and lets the user go on to write
 * a new one. initData turns the "data" extra into mData, and the adapter set up in initView reads
 * that list for its item count and for each row, so the list must be assigned before the
 * RecyclerView first asks for its size. The title bar's right text passes this screen's own "type"
 * and "id" extras on to HouseCommentActivity.
 */
package ellero.gsf.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup

import kotlinx.android.synthetic.main.activity_comment_list.*

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.CommentEntity
import ellero.gsf.widget.SpaceItemDecoration

import unnamed.GlideUtils

class CommentListActivity : BaseActivity() {
    /**
     * Assigned only in initData; being lateinit, any read before that throws
     * UninitializedPropertyAccessException, including a getItemCount call from the adapter.
     */
    private lateinit var mData: ArrayList<CommentEntity>

    override fun getLayout(): Int {
        return R.layout.activity_comment_list
    }

    override fun initView() {
        // Reuses the row holder type from HouseDetailCompanyActivity, so item_user_comment must
        // contain every view that holder looks up.
        rv_comment_list.adapter = object : RecyclerView.Adapter<HouseDetailCompanyActivity.UserCommentViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): HouseDetailCompanyActivity.UserCommentViewHolder {
                return HouseDetailCompanyActivity.UserCommentViewHolder(layoutInflater.inflate(R.layout.item_user_comment, null, false))
            }

            override fun getItemCount(): Int {
                return mData.size
            }

            override fun onBindViewHolder(holder: HouseDetailCompanyActivity.UserCommentViewHolder, position: Int) {
                val item = mData[holder.adapterPosition]
                holder.itemDate.text = formatDate(item.addtime)
                holder.itemContent.text = decodeString(item.hou_info)
                holder.itemUserName.text = decodeString(item.hou_user_nick)
                // The emptiness test runs on the raw picture field before decodeString, and no
                // image is loaded when that field is empty.
                if (!TextUtils.isEmpty(item.hou_user_pic)) {
                    val decodeString = decodeString(item.hou_user_pic)
                    GlideUtils.loadImageView(decodeString, holder.itemAvatarImage, true)
                }
            }
        }
        rv_comment_list.layoutManager = LinearLayoutManager(application)
        rv_comment_list.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initData() {
        val data = intent.getStringExtra("data")
        // The "data" extra must come back from string2Object as a non-null list; the !! turns a
        // null result into a NullPointerException while the screen is starting.
        @Suppress("UNCHECKED_CAST")
        mData = string2Object<ArrayList<CommentEntity>>(data)!!
    }

    override fun initListener() {
        title_select_comment_list.mLeftButton.setOnClickListener { finish() }
        setOnClickWithFilterListener(title_select_comment_list.mRightTextView) {
            val intent = Intent(applicationContext, HouseCommentActivity::class.java)
            intent.putExtra("type", this@CommentListActivity.intent.getStringExtra("type"))
            // An intent with no "id" extra gives -1, which is forwarded unchanged.
            intent.putExtra("id", this@CommentListActivity.intent.getIntExtra("id", -1))
            startActivity(intent)
        }
    }

}
