/*
 * Shows the user's listed houses in a vertical list, loaded from one of two endpoints chosen by
 * the "isCompany" intent extra. Agent results are converted to the company entity type, so one
 * list and one adapter serve both modes. Each row shows price, title, first picture and sale
 * status. Its buttons open the add-type, manage-type and edit screens with the house's "hou_id",
 * or delete the house through the endpoint that matches the mode. The adapter is built in initView
 * and reads from the shared list, which the load and delete callbacks change before calling
 * notifyDataSetChanged.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import kotlinx.android.synthetic.main.activity_my_house.*
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.BaseEntity
import ellero.gsf.entity.MyHouseAgentEntity
import ellero.gsf.entity.MyHouseCompanyEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration
import ellero.gsf.widget.TitleView
import unnamed.GlideUtils

class MyHouseActivity : BaseActivity() {

    /**
     * Backing list for the adapter. It holds company entities in both modes, because agent results
     * are converted when they load.
     */
    private val mData: MutableList<MyHouseCompanyEntity> = mutableListOf()

    /**
     * Assigned in initView. The load and delete callbacks call it, so they fail if they run before
     * it is set.
     */
    private lateinit var mAdapter: RecyclerView.Adapter<MyHouseViewHolder>

    /**
     * Read when a delete or edit button is clicked, not when the row is bound, so it picks the
     * endpoint and extras for every row.
     */
    private var mIsCompany = false

    override fun initView() {

        mAdapter = object : RecyclerView.Adapter<MyHouseViewHolder>() {

            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyHouseViewHolder {
                // Inflated without a parent, so the root's layout params are not applied. The next
                // line sets full width and wrap-content height by hand.
                val view = layoutInflater.inflate(R.layout.item_my_house, null, false)
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                return MyHouseViewHolder(view)
            }

            override fun getItemCount(): Int = mData.size


            override fun onBindViewHolder(holder: MyHouseViewHolder, position: Int) {
                val entity = mData[holder.adapterPosition]
                holder.itemAddHouseType.setOnClickWithFilterListener {
                    val intent = Intent(applicationContext, AddHouseTypeActivity::class.java)
                    intent.putExtra("hou_id", entity.hou_id)
                    startActivity(intent)
                }

                holder.itemManagerHouseType.setOnClickWithFilterListener {
                    val intent = Intent(applicationContext, MyHouseTypeActivity::class.java)
                    intent.putExtra("hou_id", entity.hou_id)
                    startActivity(intent)
                }

                // The price is shown with 元 appended, so 120 becomes "120元".
                holder.itemPrice.text = "${entity.hou_pirce}元"
                holder.itemTitle.text = entity.hou_names
                GlideUtils.loadImageView(findPicUrlFirst(entity.hou_pic), holder.itemImage)
                // Three status codes map to fixed labels, and any other value leaves the label
                // empty.
                holder.itemStatus.text = when (entity.hou_status) {
                    0 -> "在售"
                    1 -> "待售"
                    2 -> "售罄"
                    else -> ""
                }

                holder.itemDelete.setOnClickWithFilterListener {

                    // Both delete endpoints share this reply handler. An accepted delete removes
                    // the entity this row was bound to, wherever it is now, and refreshes the list.
                    val function: (msg: String, deleted: Boolean) -> Unit = { msg, deleted ->
                        Toast.makeText(this@MyHouseActivity, msg, Toast.LENGTH_SHORT).show()
                        if (deleted) mData.remove(entity)
                        mAdapter.notifyDataSetChanged()
                    }

                    // Deletes by this row's hou_id through the endpoint that matches the list's
                    // mode. Both replies pass errMsg and the error flag to the shared handler.
                    if (mIsCompany)
                        NetWorks.deleteMyHouseCompany(entity.hou_id) {
                            function(it.errMsg, it.error)
                        }
                    else
                        NetWorks.deleteMyHouseAgent(entity.hou_id) {
                            function(it.errMsg, it.error)
                        }

                }

                holder.itemEdit.setOnClickWithFilterListener {
                    val intent = Intent(applicationContext, UploadHousesActivity::class.java)
                    intent.putExtra("hou_id", entity.hou_id)
                    // The isCompany extra is added only in company mode, so the edit screen gets
                    // no such extra for agent houses.
                    if (mIsCompany)
                        intent.putExtra("isCompany", true)
                    startActivity(intent)
                }

            }
        }.also { rv_my_house.adapter = it }

        rv_my_house.layoutManager = LinearLayoutManager(applicationContext)

        rv_my_house.addItemDecoration(SpaceItemDecoration(0, 30))


    }

    override fun initData() {
        // Kept in a field so the adapter's click handlers can read the same mode later.
        mIsCompany = intent.getBooleanExtra("isCompany", false)

        if (mIsCompany)
            NetWorks.getMyHouseCompany {
                // Clearing first makes a reload replace the list rather than append to it.
                mData.clear()
                mData.addAll(it.data)
                mAdapter.notifyDataSetChanged()
            } else
            NetWorks.getMyHouseAgent {
                mData.clear()
                // toCompany turns each agent entity into the company type that the adapter binds.
                mData.addAll(it.data.map {
                    it.toCompany()
                })
                mAdapter.notifyDataSetChanged()
            }


    }

    override fun initListener() {
        // The title bar's left button closes this screen.
        title_my_order.mLeftButton.setOnClickListener {
            finish()
        }
    }

    override fun getLayout(): Int = R.layout.activity_my_house

    /**
     * Looks up each row's views once when the row is created, so binding only sets text, images
     * and listeners.
     */
    inner class MyHouseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemManagerHouseType = itemView.findViewById<TextView>(R.id.tv_house_type_manager)
        val itemAddHouseType = itemView.findViewById<TextView>(R.id.tv_house_type_add)
        val itemPrice = itemView.findViewById<TextView>(R.id.tv_item_my_house_price)
        val itemTitle = itemView.findViewById<TextView>(R.id.tv_my_house_name)
        val itemStatus = itemView.findViewById<TextView>(R.id.tv_item_my_house_saleStatus)
        val itemImage = itemView.findViewById<ImageView>(R.id.iv_item_my_house_image)
        val itemDelete = itemView.findViewById<TextView>(R.id.tv_my_house_delete)
        val itemEdit = itemView.findViewById<TextView>(R.id.tv_my_house_edit)
    }
}
