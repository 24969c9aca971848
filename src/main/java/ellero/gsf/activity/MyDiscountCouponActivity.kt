/*
 * Screen for the user's discount coupons; its only behaviour is closing on the title bar's left
 * button, and its view and data setup are empty.
 */
package ellero.gsf.activity

import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.widget.TitleView

class MyDiscountCouponActivity : BaseActivity() {

    override fun initListener() {

        findViewById<TitleView>(R.id.tv_my_discount_coupon_title).mLeftButton.setOnClickListener { finish() }
    }

    override fun getLayout(): Int = R.layout.activity_my_discount_coupon

    override fun initView() {
    }

    override fun initData() {
    }
}
