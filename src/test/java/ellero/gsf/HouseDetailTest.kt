/*
 * Checks the company house detail screen and the screens it opens — more info, comments, house
 * types and dialing — under Robolectric against the StubServer database. Each test reaches a
 * detail as a user would, from a cold launch and a tap on the first row of a home list, and logs
 * in first with loginAs where an action needs a user. Effects are checked both on screen, through
 * texts and icon resource ids, and in the server's collects, books and comments rows. Taps on the
 * detail go through tap, which sleeps past the screens' 500 ms click filter, and dial checks read
 * the next intent the application started.
 */
package ellero.gsf

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.amap.api.maps2d.MapView
import ellero.gsf.activity.CommentListActivity
import ellero.gsf.activity.HouseCommentActivity
import ellero.gsf.activity.HouseDetailCompanyActivity
import ellero.gsf.activity.HouseDetailCompanyMoreActivity
import ellero.gsf.activity.HouseTypeDetailActivity
import ellero.gsf.widget.TitleView
import java.io.ByteArrayInputStream
import kotlinx.android.synthetic.main.activity_house_detail_company.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The seeded data holds one comment, on the first house, which is why counts start at 1 and
 * rows("comments") stays at 1 when no comment is added.
 */
@RunWith(RobolectricTestRunner::class)
class HouseDetailTest : AppTest() {
    /**
     * The permission the call buttons ask for; granting it on the shadow application lets a screen
     * dial without asking.
     */
    private val call = "android.permission.CALL_PHONE"

    /** Taps [v] past the screen's 500 ms click filter. */
    private fun tap(v: View) { Thread.sleep(510); v.performClick() }

    private fun children(v: ViewGroup) = (0 until v.childCount).map { v.getChildAt(it) }

    /** HouseCommentActivity reads standard input in initData: it gets an empty one, never the runner's. */
    private fun openComment(): HouseCommentActivity {
        // System.in is swapped only while the activity is built and restored in finally, so the
        // runner gets its own stream back even if next() fails.
        val stdin = System.`in`
        System.setIn(ByteArrayInputStream(ByteArray(0)))
        try { return next(HouseCommentActivity::class.java) } finally { System.setIn(stdin) }
    }

    /** From the app's start, taps the first row of the home list [list] and waits for the detail to load. */
    private fun openDetail(list: Int): HouseDetailCompanyActivity {
        // The list's first row is tapped only once the list has children, and the detail is
        // returned once its phone number is filled, the sign that its reply was applied.
        val rv = launch().findViewById<RecyclerView>(list)
        waitFor { rv.childCount > 0 }
        rv.getChildAt(0).performClick()
        return next(HouseDetailCompanyActivity::class.java).also { a -> waitFor { a.tv_house_company_phone_number.text.isNotEmpty() } }
    }

    /** Writes [text] on the comment screen the app just opened and confirms it; gives that screen. */
    private fun writeComment(text: String) = openComment().apply {
        // The title's right text submits the comment; the screen then shows a dialog, and its
        // bt_confirm sends it.
        findViewById<EditText>(R.id.et_input_house_comment).setText(text)
        findViewById<TitleView>(R.id.title_house_comment).mRightTextView.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_confirm).performClick()
    }

    /**
     * Takes the next started intent, asserts it is ACTION_DIAL and gives its tel: URI as text.
     */
    private fun dialed() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); it.data.toString() }

    /**
     * Counts toasts rather than reading the last text, so a toast whose text equals the one before
     * is still seen as new; n is the total taken from shownToastCount.
     */
    private fun toasts(n: Int, text: String) { waitFor { ShadowToast.shownToastCount() == n }; assertEquals(text, lastToast()) }

    /**
     * The resource id the drawable was made from, used to tell the selected collect star from the
     * unselected one.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    @Test
    fun detailFromHomeListsShowsDataMapHouseTypesAndMoreInfo() {
        // 推荐房产 (the home's recommended list) opens a new house (data_type 0, xin)
        val a = openDetail(R.id.rv_like)
        // The comment count and the two house types fill in after the phone number, so both are
        // awaited before the screen text is read.
        waitFor { a.tv_comment.text == "用户点评(1)" && a.rv_master_house.childCount == 2 }
        assertTrue(screenText(a.window.decorView).containsAll(listOf("浦江华景苑", "在售", "住宅", "45000/㎡", "上海市闵行区江月路1号", "精装", "2024-05-31",
            "13800000002", "三室二厅", "46000元/㎡", "128㎡", "二室一厅", "交通方便，小区环境很好", "立即预约")))
        // 推荐房源: the houses the stand-in marks as recommended
        waitFor { a.rv_recommend_house.childCount > 0 }
        assertTrue(screenText(a.rv_recommend_house).containsAll(listOf("浦江华景苑", "西湖春晓", "世纪公园优选")))
        // The map holds one marker, the house at its coordinates, and the camera is centred on it
        // at zoom 15.
        val map = a.findViewById<MapView>(R.id.mv_map).map
        assertEquals(listOf("浦江华景苑"), map.mapScreenMarkers.map { it.title })
        assertEquals(31.06, map.mapScreenMarkers[0].position.latitude, 1e-6)
        assertEquals(121.51, map.cameraPosition.target.longitude, 1e-5)
        assertEquals(15f, map.cameraPosition.zoom)

        // The more button opens a screen that lists each field of the house with its label.
        a.bt_get_more.performClick()
        val more = next(HouseDetailCompanyMoreActivity::class.java)
        assertTrue(screenText(more.window.decorView).containsAll(listOf("均价：45000/㎡", "销售状态：在售", "项目简介：低密度品质社区，近地铁8号线", "楼盘地址：上海市闵行区江月路1号",
            "装修情况：精装", "开发商：华景地产", "产权年限：70", "建筑面积：120000㎡", "绿化率：35%", "容积率：2.5%", "规划户数：1200户", "燃气：通", "证件：沪房预字(2024)001")))

        // 优质房源 (data_type 2, you): no house types, comments or booking panel
        val nice = openDetail(R.id.rv_nice_house)
        val shown = screenText(nice.window.decorView)
        assertTrue(shown.containsAll(listOf("世纪公园优选", "95000/㎡", "上海市浦东新区锦绣路6号", "13800000002")))
        // A 优质房源 detail hides house types, comment writing and booking, so none of their labels is
        // in the screen text.
        assertFalse(shown.contains("主力户型") || shown.contains("写点评") || shown.contains("立即预约"))
        assertEquals(listOf("世纪公园优选"), nice.findViewById<MapView>(R.id.mv_map).map.mapScreenMarkers.map { it.title })
    }

    @Test
    fun collectAndUncollect() {
        loginAs("13800000001")
        val a = openDetail(R.id.rv_recommend)
        val star = a.title_house_detail_company.mRightButton
        // The logged-in user has no collection of this house yet, so the star starts unselected.
        assertEquals(R.mipmap.icon_collect_un_selected, icon(star))
        tap(star)
        waitFor { icon(star) == R.mipmap.icon_collect_selected }
        // The new row ties user 1, the logged-in account, to product 1, the first house.
        assertEquals(listOf(1 to 1), rows("collects").map { it["user_id"].asInt to it["pro_id"].asInt })
        // the detail opened again reads the collection back
        val again = openDetail(R.id.rv_recommend)
        // A new detail reads the collection from the server, so its star starts selected.
        assertEquals(R.mipmap.icon_collect_selected, icon(again.title_house_detail_company.mRightButton))
        tap(again.title_house_detail_company.mRightButton)
        waitFor { icon(again.title_house_detail_company.mRightButton) == R.mipmap.icon_collect_un_selected }
        // Uncollecting deletes the row instead of marking it.
        assertTrue(rows("collects").isEmpty())
    }

    @Test
    fun bookAndCancelTheBooking() {
        loginAs("13800000001")
        val a = openDetail(R.id.rv_recommend)
        tap(a.tv_subscribe)
        waitFor { a.tv_subscribe.text == "取消预约" }
        // The booking is stored for user 1 and house 1 with book_type 0.
        assertEquals(listOf(Triple(1, 1, 0)), rows("books").map { Triple(it["user_id"].asInt, it["hou_id"].asInt, it["book_type"].asInt) })
        tap(a.tv_subscribe)
        waitFor { a.tv_subscribe.text == "立即预约" }
        assertTrue(rows("books").isEmpty())
    }

    @Test
    fun commentListAndAddingOne() {
        loginAs("13800000001")
        val a = openDetail(R.id.rv_recommend)
        waitFor { a.tv_comment.text == "用户点评(1)" }
        a.tv_see_more.performClick()
        val list = next(CommentListActivity::class.java)
        assertTrue(screenText(list.window.decorView).containsAll(listOf("张三", "2024-05-06", "交通方便，小区环境很好")))
        list.findViewById<TitleView>(R.id.title_select_comment_list).mRightTextView.performClick()
        val add = writeComment("样板间很漂亮")
        // A comment the server accepts closes the comment screen.
        assertTrue(add.isFinishing)
        // The new comment is the last row, for user 1 and house 1, with the text as hou_info.
        assertEquals("样板间很漂亮", rows("comments").last().let { assertEquals(listOf(1, 1), listOf(it["user_id"].asInt, it["hou_id"].asInt)); it["hou_info"].asString })
        val again = openDetail(R.id.rv_recommend)
        waitFor { again.tv_comment.text == "用户点评(2)" }
        assertTrue(screenText(again.rv_comment).contains("样板间很漂亮"))
        // 西湖春晓, from the recommended houses, has no comments: its list is hidden and its button writes the first
        fun first(): HouseDetailCompanyActivity {
            waitFor { again.rv_recommend_house.childCount > 1 }
            tap(again.rv_recommend_house.getChildAt(1))
            return next(HouseDetailCompanyActivity::class.java)
        }
        val none = first()
        // With no comments the list is hidden and only the write button shows; ll_comment stays
        // hidden too.
        waitFor { none.rv_comment.visibility == View.GONE }
        assertTrue(none.bt_comment.isShown && !none.ll_comment.isShown)
        tap(none.bt_comment)
        writeComment("期待交房")
        // A new detail of the same house reads the comment back, now counted 1.
        val one = first()
        waitFor { one.tv_comment.text == "用户点评(1)" }
        assertTrue(screenText(one.rv_comment).contains("期待交房"))
    }

    @Test
    fun callAsksThePermissionAndDialsTheCompany() {
        loginAs("13800000001")
        val a = openDetail(R.id.rv_recommend)
        a.tv_call_support.performClick()
        // Robolectric records the request without answering it, so the test grants the permission
        // on the shadow application and then delivers the result itself with the recorded request
        // code.
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(call), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("tel:13800000002", dialed())
        // the price-change and opening notices dial the company too
        for ((notice, button) in listOf(a.tv_price_changed_notice to R.id.bt_price_changed_notice_call_company, a.tv_sell_notice to R.id.bt_open_notice_call_company)) {
            tap(notice)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(screenText(dialog.window!!.decorView).contains("13800000001"))
            tap(dialog.findViewById(button))
            assertEquals("tel:13800000002", dialed())
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun houseTypeDetailFromTheDetailPageAndTheRecommendTab() {
        // Granted before the screens open, so the house type screen dials at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call)
        val a = openDetail(R.id.rv_recommend)
        waitFor { a.rv_master_house.childCount == 2 }
        a.rv_master_house.getChildAt(0).performClick()
        val type = next(HouseTypeDetailActivity::class.java)
        assertTrue(screenText(type.window.decorView).containsAll(listOf("浦江华景苑", "三室二厅", "128㎡", "南北", "南北通透 双卫", "客厅朝南，动静分区", "13800000002")))
        type.findViewById<View>(R.id.iv_call_sales_office).performClick()
        assertEquals("tel:13800000002", dialed())

        // 推荐 tab, 个人房源 page
        val main = launch()
        main.findViewById<View>(R.id.tab_recommend).performClick()
        waitFor { main.findViewById<TabLayout>(R.id.tl_recommend)?.tabCount == 4 }
        main.findViewById<TabLayout>(R.id.tl_recommend).getTabAt(3)!!.select()
        val pager = main.findViewById<ViewPager>(R.id.vp_recommend)
        // Searches the RecyclerViews inside the pager's pages for the one listing 个人急售两房, since
        // the pages load and lay out after the tab is selected.
        val personal = { children(pager).flatMap { children(it as ViewGroup) }.filterIsInstance<RecyclerView>().firstOrNull { screenText(it).contains("个人急售两房") } }
        waitFor { personal() != null }
        personal()!!.getChildAt(0).performClick()
        val own = next(HouseTypeDetailActivity::class.java)
        assertTrue(screenText(own.window.decorView).containsAll(listOf("个人急售两房", "2室1厅", "89㎡", "南北", "业主自售", "业主自售，随时看房", "13800000001")))
    }

    @Test
    fun loggedOutUserIsAskedToLogInFirst() {
        val a = openDetail(R.id.rv_recommend)
        // The toast count before the taps, so each check below waits for exactly one more.
        val n = ShadowToast.shownToastCount()
        tap(a.title_house_detail_company.mRightButton)
        toasts(n + 1, "请先登录")
        tap(a.tv_subscribe)
        toasts(n + 2, "请先登录")
        tap(a.tv_price_changed_notice)
        // The two notices show their prompt with a full-width ！ where the other buttons do not;
        // toasts must match exactly.
        toasts(n + 3, "请先登录！")
        tap(a.tv_sell_notice)
        toasts(n + 4, "请先登录！")
        assertEquals("立即预约", a.tv_subscribe.text)
        assertEquals(R.mipmap.icon_collect_un_selected, icon(a.title_house_detail_company.mRightButton))
        tap(a.bt_comment)
        // Logged out, the comment screen still opens; only the submit is refused.
        val add = openComment()
        add.findViewById<EditText>(R.id.et_input_house_comment).setText("想看房")
        add.findViewById<TitleView>(R.id.title_house_comment).mRightTextView.performClick()
        toasts(n + 5, "请先登录")
        // Nothing was stored: no collects, no books, and only the seeded comment.
        assertTrue(rows("collects").isEmpty() && rows("books").isEmpty() && rows("comments").size == 1)
    }

    @Test
    fun emptyCommentAndRefusedCallPermission() {
        loginAs("13800000001")
        val a = openDetail(R.id.rv_recommend)
        a.tv_call_support.performClick()
        val asked = shadowOf(a).lastRequestedPermission
        // A denied result shows a toast and does not dial.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("权限申请被拒绝！", lastToast())
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.action == Intent.ACTION_DIAL)
        tap(a.bt_comment)
        val add = openComment()
        // Submitting with nothing typed is refused with a toast, and no comment is stored.
        add.findViewById<TitleView>(R.id.title_house_comment).mRightTextView.performClick()
        assertEquals("请输入评论！", lastToast())
        assertEquals(1, rows("comments").size)
    }

    @Test
    fun moreInfoOfAHouseWhoseDetailIsRefused() {
        val rv = launch().findViewById<RecyclerView>(R.id.rv_like)
        waitFor { rv.childCount > 0 }
        // the house is withdrawn after the list showed it
        server.db.getAsJsonArray("houses").remove(0)
        rv.getChildAt(0).performClick()
        val a = next(HouseDetailCompanyActivity::class.java)
        waitFor { lastToast() == "房源不存在" }
        tap(a.bt_get_more)
        assertEquals("暂无数据", lastToast())
    }
}
