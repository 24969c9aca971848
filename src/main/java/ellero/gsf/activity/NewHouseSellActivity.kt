/*
 * Shows a scrollable list of house listings whose source is picked by the integer "data_type"
 * intent extra, and lets the user narrow it by price range or house type through option pickers.
 * initData reads the extra, fills the picker labels and starts one network call. That call's
 * callback appends the results to a list drawn by the adapter chosen in initView. Types 0 to 2
 * share mData and mAdapter, and they store a request key in mRequestType that the filter listeners
 * resend with the chosen condition. Type 3 fills mPersonalHouseData through an inline adapter and
 * leaves both filters inactive.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

import kotlinx.android.synthetic.main.activity_new_house_sell.*

import ellero.gsf.R
import ellero.gsf.adapter.HouseDetailAdapter
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.entity.MasterHouseTypeEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.widget.SpaceItemDecoration

import unnamed.GlideUtils

class NewHouseSellActivity : BaseActivity() {

    private lateinit var mAdapter: HouseDetailAdapter<MainHousesEntity.DetailEntityNew> // adapter
    /**
     * Inline adapter for type 3 that binds MasterHouseTypeEntity items into the same view holder
     * class that HouseDetailAdapter uses.
     */
    private lateinit var mPersonalHouseAdapter: RecyclerView.Adapter<HouseDetailAdapter.MainHousesViewHolder>
    /**
     * Backing list for mAdapter; the first load appends to it, while each filter result clears and
     * refills it.
     */
    private val mData = mutableListOf<MainHousesEntity.DetailEntityNew>()
    /**
     * Holds the "min,max" string sent with a price search, e.g. "5000,10000".
     */
    private var mPriceCondition = "" // 价格条件
    private var mTypeCondition = "" // 房屋类型
    private var mPriceData = arrayListOf<String>() // 价格数据
    private var mTypeData = arrayListOf<String>() // 类型数据
    /**
     * Set from the "data_type" extra in initData; 0, 1, 2 and 3 each select a source, and any
     * other value loads nothing.
     */
    private var mDataType = -1 // data type
    /**
     * Key sent back with filter searches; it stays empty for type 3 and for unknown types.
     */
    private var mRequestType = ""
    private val mPersonalHouseData = mutableListOf<MasterHouseTypeEntity>()


    override fun getLayout(): Int {
        return R.layout.activity_new_house_sell
    }

    override fun initView() {
        // mData is shared with the adapter, so later changes to the list only need a notify call
        // to appear.
        mAdapter = HouseDetailAdapter(mData, 10, false, HouseDetailAdapter.DATA_TYPE_NEW, this)
        mPersonalHouseAdapter = object : RecyclerView.Adapter<HouseDetailAdapter.MainHousesViewHolder>() {
            @SuppressLint("InflateParams")
            override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): HouseDetailAdapter.MainHousesViewHolder {
                // Inflated without a parent, so layout params declared on the item root are not
                // applied.
                return HouseDetailAdapter.MainHousesViewHolder(layoutInflater.inflate(R.layout.item_recommend, null, false))
            }

            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: HouseDetailAdapter.MainHousesViewHolder, position: Int) {
                // Reads adapterPosition at bind time and captures that item for the click handler
                // below.
                val dto = mPersonalHouseData[holder.adapterPosition]
                holder.itemView.setOnClickWithFilterListener {
                    // The entity is a parcelable under "data" inside a Bundle that is itself
                    // stored under "data", so the detail screen must unwrap both levels.
                    startActivity(Intent(this@NewHouseSellActivity, HouseTypeDetailActivity::class.java).apply {
                        putExtra("data", Bundle().apply {
                            putParcelable("data", dto)
                        })
                    })
                }
                holder.itemTitle.text = dto.hou_names
                holder.itemPrice.text = "${dto.hou_ses_price}元/㎡" /* 价格 */
                holder.itemPoint.text = dto.hou_ses_feat /* 描述 */
                holder.itemStatus.visibility = View.GONE
                // The image is only requested when a picture path exists; the path is appended to
                // a fixed host to form the URL.
                if (!TextUtils.isEmpty(dto.hou_ses_pic)) {
                    GlideUtils.loadImageView("http://img.example/${dto.hou_ses_pic}", holder.itemImage)
                }
            }

            override fun getItemCount(): Int {
                return mPersonalHouseData.size
            }
        }
        // Uses mDataType as it stands when initView runs; it is assigned in initData, so the
        // chosen adapter depends on which of the two the base class calls first.
        if (mDataType != 3) {
            rv_house_list.adapter = mAdapter
        } else {
            rv_house_list.adapter = mPersonalHouseAdapter
        }
        rv_house_list.layoutManager = LinearLayoutManager(applicationContext)
        rv_house_list.addItemDecoration(SpaceItemDecoration(0, 30))
    }

    override fun initData() {
        // A missing extra yields -1, which matches no branch of the when below.
        mDataType = intent.getIntExtra("data_type", -1)
        // The price listener matches these labels by exact text, so renaming one here also
        // requires changing its case there.
        mPriceData.add("5000以下")
        mPriceData.add("5000-10000")
        mPriceData.add("10000-20000")
        mPriceData.add("20000-60000")
        mPriceData.add("60000-80000")
        mPriceData.add("100000以上")
        mPriceData.add("全部")
        // The selected type label is sent as-is as the search condition, except "全部".
        mTypeData.add("住宅")
        mTypeData.add("商铺")
        mTypeData.add("别墅")
        mTypeData.add("花园洋房")
        mTypeData.add("商住楼")
        mTypeData.add("写字楼")
        mTypeData.add("公寓")
        mTypeData.add("全部")

        // 根据type加载数据
        fun callBack(data: List<MainHousesEntity.DetailEntityNew>) {
            // Appends the batch and passes its size to setShowCount; this path never clears
            // earlier rows.
            mData.addAll(data)
            mAdapter.setShowCount(data.size)
            mAdapter.notifyDataSetChanged()
        }
        when (mDataType) {
        // 新房
            0 -> {
                mRequestType = "xin"
                NetWorks.getHousesNew {
                    callBack(it.data.info)
                }
            }
            1 -> {
                mRequestType = "jia"
                NetWorks.getHousesJia {
                    // 使用新的实体
                    val data = mutableListOf<MainHousesEntity.DetailEntityNew>()
                    // These results are already DetailEntityNew, so they are copied into a new
                    // list unchanged.
                    data.addAll(it.data.info)
                    callBack(data)
                }
            }
        // 优选
            2 -> {
                mRequestType = "you"
                NetWorks.getHousesNice {
                    // 使用新的实体
                    val data = mutableListOf<MainHousesEntity.DetailEntityNew>()
                    // Each nice-house entity is converted with toNewEntity before it is shown.
                    it.data.info.forEach { nice ->
                        data.add(nice.toNewEntity())
                    }
                    callBack(data)
                }
            }
        // 类型表
            3 -> {
                // Type 3 sets no mRequestType and does not touch mAdapter.
                NetWorks.getHousesPersonalJia {
                    mPersonalHouseData.addAll(it.data.info)
                    mPersonalHouseAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initListener() {
        // back
        iv_new_house_sell_back.setOnClickWithFilterListener {
            finish()
        }

        // intent search
        et_input_house_address.setOnClickWithFilterListener {
            // Search always starts with a fixed city extra.
            startActivity(Intent(applicationContext, SearchActivity::class.java).apply {
                putExtra("city", "上海")
            })
        }

        // filter price
        ll_price.setOnClickWithFilterListener {
            // Price and type filters do nothing for type 3.
            if (mDataType != 3) {
                val priceBuilder =
                    OptionsPickerBuilder(this@NewHouseSellActivity, OnOptionsSelectListener { options1, _, _, _ ->
                        when (mPriceData[options1]) {
                            "5000以下" -> mPriceCondition = "0,5000"
                            "5000-10000" -> mPriceCondition = "5000,10000"
                            "10000-20000" -> mPriceCondition = "10000,20000"
                            "20000-60000" -> mPriceCondition = "20000,60000"
                            "60000-80000" -> mPriceCondition = "60000,80000"
                            "100000以上" -> mPriceCondition = "100000,999999"
                            "全部" -> mPriceCondition = "0,999999"
                        }
                        // Example: picking index 3, "20000-60000", sets mPriceCondition to
                        // "20000,60000" before this call, which sends it with mRequestType.
                        NetWorks.searchHouseForPrice(mRequestType, mPriceCondition) {
                            // Filter results replace the whole list rather than adding to it,
                            // unlike the first load.
                            mData.clear()
                            mData.addAll(it.data.info)
                            mAdapter.setShowCount(it.data.info.size)
                            mAdapter.notifyDataSetChanged()
                        }
                    })
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .build<String>()
                // The picker shows mPriceData in order, so options1 indexes straight into that
                // list.
                priceBuilder.setPicker(mPriceData)
                priceBuilder.show()
            }
        }

        // filter type
        ll_type.setOnClickWithFilterListener {
            if (mDataType != 3) {
                val typeBuilder =
                    OptionsPickerBuilder(this@NewHouseSellActivity, OnOptionsSelectListener { options1, _, _, _ ->
                        mTypeCondition = mTypeData[options1]
                        // "全部" is replaced by an empty string before the request.
                        if (mTypeCondition == "全部") mTypeCondition = ""
                        // Like the price filter, this clears mData and reloads it with the result,
                        // passing the new size to setShowCount.
                        NetWorks.searchHouseForType(mRequestType, mTypeCondition) {
                            mData.clear()
                            mData.addAll(it.data.info)
                            mAdapter.setShowCount(it.data.info.size)
                            mAdapter.notifyDataSetChanged()
                        }
                    })
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .build<String>()
                typeBuilder.setPicker(mTypeData)
                typeBuilder.show()
            }
        }
    }
}
