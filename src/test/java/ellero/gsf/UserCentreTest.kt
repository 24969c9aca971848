/*
 * Covers the "my" tab and the screens it opens, for personal, agent and company users. `myTab`
 * clears the user cached in SystemUtils before each login and launch, so the centre fragment is
 * chosen again from the logged-in user's data. Tests then tap entries and check the activity each
 * one starts, the rows the server keeps, toasts and dialogs. Some tests seed server tables first
 * through `server.db`. Others clear its tokens or stop it to drive the refused and failed paths.
 * This file's `tap` sleeps a fixed 510 ms and does not run the looper itself, so later steps wait
 * with `waitFor` or read Robolectric's started-activity queue.
 */
package ellero.gsf

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import ellero.gsf.activity.*
import ellero.gsf.fragment.AgentMyFragment
import ellero.gsf.fragment.CompanyMyFragment
import ellero.gsf.fragment.MessageFragment
import ellero.gsf.fragment.PersonalMyFragment
import ellero.gsf.utils.SystemUtils
import ellero.gsf.widget.TitleView
import java.io.File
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

@RunWith(RobolectricTestRunner::class)
class UserCentreTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app's start with [mobile] logged in before it (SystemUtils' cache emptied, as a new process has it); taps the "my" tab. */
    private fun myTab(mobile: String): Fragment {
        // Sets the private field on the SystemUtils object to null by reflection; a renamed field
        // makes `getDeclaredField` throw and every test using this helper fail.
        SystemUtils::class.java.getDeclaredField("mUserInfoEntity").apply { isAccessible = true }.set(SystemUtils, null)
        loginAs(mobile)
        val main = launch() as MainActivity
        main.findViewById<View>(R.id.tab_my).performClick()
        // The fragment is added after the tab click, so it is awaited before being returned.
        waitFor { shown(main) != null }
        return shown(main)!!
    }

    /**
     * Finds the centre by its class name ending in "MyFragment" and by being visible, so whichever
     * of the three centres is showing is found.
     */
    private fun shown(main: MainActivity) = main.supportFragmentManager.fragments.firstOrNull { it.isVisible && it.javaClass.simpleName.endsWith("MyFragment") }

    /** Taps [v], past the app's 500 ms click filter when the screen has one. */
    private fun tap(v: View, filtered: Boolean = true) { if (filtered) Thread.sleep(510); v.performClick() }

    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    /**
     * Overloads the table-name `rows` by argument type and returns the laid-out child views, not
     * the adapter's items.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    @Test
    fun eachCentreIsChosenByClassIdAndAuditAndOpensItsEntries() {
        // Entries every centre has; two pairs of them lead to the same screen.
        val common = listOf(R.id.tv_edit_my_profile to ProfileActivity::class, R.id.iv_setting to SettingActivity::class, R.id.ll_subscribe to MySubscribeActivity::class,
            R.id.ll_order to MyOrderActivity::class, R.id.ll_collect to MyCollectionActivity::class, R.id.ll_history to BrowsingHistoryActivity::class,
            R.id.ll_subscribe_manager to MySubscribeActivity::class, R.id.ll_service to ChatActivity::class, R.id.ll_gsf_detail to SettingActivity::class)
        val centres = listOf(
            Triple("13800000001", PersonalMyFragment::class, listOf(R.id.bt_discount_coupon to MyDiscountCouponActivity::class, R.id.ll_sell to IssueHousePersonActivity::class,
                R.id.ll_buy to SelectHouseConditionActivity::class, R.id.ll_my_house to MyHouseActivity::class)),
            Triple("13800000003", AgentMyFragment::class, listOf(R.id.ll_sell to UploadHousesActivity::class, R.id.ll_buy to MyHouseActivity::class, R.id.ll_my_house to AgentReportActivity::class)),
            Triple("13800000002", CompanyMyFragment::class, listOf(R.id.ll_sell to UploadHousesActivity::class, R.id.ll_my_house to MyHouseActivity::class)))
        for ((mobile, type, own) in centres) {
            val centre = myTab(mobile)
            assertEquals(type.java, centre.javaClass)
            val view = centre.view!!
            assertEquals(mobile, view.findViewById<TextView>(R.id.tv_phone_number).text.toString())
            for ((id, screen) in common + own) {
                // Only the personal centre's taps wait out the click filter; the other centres are
                // tapped at once.
                tap(view.findViewById(id), centre is PersonalMyFragment)
                // Takes the oldest started activity off Robolectric's queue, so each tap must
                // start exactly one screen; a tap that starts none leaves a null intent and the
                // next line fails.
                val intent = shadowOf(app).nextStartedActivity
                // The message names the mobile and the expected screen, so a failure shows which
                // centre and entry went wrong.
                assertEquals("$mobile ${screen.simpleName}", screen.java.name, intent.component!!.className)
                // The company's sell and house entries must also pass "isCompany" as true.
                if (type == CompanyMyFragment::class && id in listOf(R.id.ll_sell, R.id.ll_my_house)) assertTrue(intent.getBooleanExtra("isCompany", false))
            }
        }
        // A company whose review request is pending (user_audit 1) gets the personal centre, marked as in review.
        rows("users")[1].addProperty("user_audit", 1)
        // The same company mobile as before, now with its second "users" row marked pending.
        val pending = myTab("13800000002")
        assertTrue(pending is PersonalMyFragment)
        assertEquals("审核中", pending.view!!.findViewById<TextView>(R.id.tv_auth_state).text.toString())
    }

    @Test
    fun myCollectionsListAndCancel() {
        // Seeds three collections: two for user 1 and one for user 2, whose house must not appear
        // in user 1's list.
        server.db.add("collects", JsonParser().parse("""[{"collect_id":1,"user_id":1,"pro_id":1,"addtime":1715000000},
            {"collect_id":2,"user_id":1,"pro_id":5,"addtime":1716040000},{"collect_id":3,"user_id":2,"pro_id":2,"addtime":1716040000}]"""))
        tap(myTab("13800000001").view!!.findViewById(R.id.ll_collect))
        val screen = next(MyCollectionActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_my_collection)
        waitFor { rv.childCount == 2 }
        assertTrue(screenText(rv).containsAll(listOf("浦江华景苑", "45000元", "2024-05-06", "金陵雅苑", "26000元", "2024-05-18")))
        assertFalse(screenText(rv).contains("滨江壹号"))
        // Cancels the second row, so collection 2 is deleted and 1 and 3 remain.
        tap(rows(rv)[1].findViewById(R.id.tv_item_my_collect_cancel_collect))
        waitFor { rv.childCount == 1 }
        assertEquals("成功", lastToast())
        assertEquals("浦江华景苑", screenText(rv)[0])
        assertEquals(listOf(1, 3), rows("collects").map { it.get("collect_id").asInt })
        tap(screen.findViewById<TitleView>(R.id.title_my_collection).mLeftButton)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun myBookingsListAndCancel() {
        // Seeds two bookings, both for user 1.
        server.db.add("books", JsonParser().parse("""[{"book_id":1,"user_id":1,"hou_id":2,"book_type":0,"addtime":1715000000},
            {"book_id":2,"user_id":1,"hou_id":8,"book_type":0,"addtime":1716040000}]"""))
        tap(myTab("13800000001").view!!.findViewById(R.id.ll_subscribe))
        val screen = next(MySubscribeActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_my_subscribe)
        waitFor { rv.childCount == 2 }
        assertTrue(screenText(rv).containsAll(listOf("滨江壹号", "88000元", "2024-05-06", "徐汇中介精选", "72000元", "2024-05-18")))
        // Cancelling the first row removes booking 1 only.
        tap(rows(rv)[0].findViewById(R.id.tv_item_my_subscribe_cancel_subscribe))
        waitFor { rv.childCount == 1 }
        assertEquals("成功", lastToast())
        assertEquals("徐汇中介精选", screenText(rv)[0])
        assertEquals(listOf(2), rows("books").map { it.get("book_id").asInt })
        tap(screen.findViewById<TitleView>(R.id.title_my_subscribe).mLeftButton)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun ordersHistoryCouponsChatAndTheMessageTabShowWhatTheirCodeHas() {
        val centre = myTab("13800000001")
        val view = centre.view!!
        tap(view.findViewById(R.id.ll_order))
        val orders = next(MyOrderActivity::class.java)
        // the user's one order, whose row opens the ordered house (and so records it in the history)
        fun opened(list: RecyclerView, row: String, address: String) {
            waitFor { list.childCount == 1 }
            assertEquals(listOf(row), screenText(list))
            list.getChildAt(0).performClick()
            val detail = next(HouseDetailCompanyActivity::class.java)
            waitFor { detail.findViewById<TextView>(R.id.tv_house_address).text == address }
            assertEquals("滨江壹号", detail.findViewById<TextView>(R.id.tv_house_detail_title).text)
        }
        opened(orders.findViewById(R.id.rv_my_order), "滨江壹号  华景地产  状态：0", "上海市浦东新区滨江大道8号")
        tap(view.findViewById(R.id.ll_history))
        val history = next(BrowsingHistoryActivity::class.java)
        // The history holds the house only because the order row opened it just before, so this
        // check depends on that order.
        opened(history.findViewById(R.id.rv_browsing_histories), "滨江壹号", "上海市浦东新区滨江大道8号")
        tap(view.findViewById(R.id.bt_discount_coupon))
        val coupons = next(MyDiscountCouponActivity::class.java)
        assertTrue(screenText(coupons.window.decorView).contains("暂无优惠券"))
        tap(view.findViewById(R.id.ll_service))
        val chat = next(ChatActivity::class.java)
        assertTrue(screenText(chat.window.decorView).contains("暂无消息"))
        // Each screen's title back button must close it.
        for ((screen, title) in listOf(orders to R.id.title_my_order, history to R.id.title_browsing_history, coupons to R.id.tv_my_discount_coupon_title, chat to R.id.title_message_chat_title)) {
            screen.findViewById<TitleView>(title).mLeftButton.performClick()
            assertTrue(screen.isFinishing)
        }
        val main = centre.activity as MainActivity
        main.findViewById<View>(R.id.tab_message).performClick()
        waitFor { main.supportFragmentManager.fragments.any { it is MessageFragment && it.isVisible } }
        val message = main.supportFragmentManager.fragments.first { it is MessageFragment }.view!!
        // The message tab shows only its title text and an empty list.
        assertEquals(listOf("消息"), screenText(message))
        assertEquals(0, message.findViewById<RecyclerView>(R.id.rv_message).adapter.itemCount)
        assertFalse(centre.isVisible)
    }

    @Test
    fun servicePagesShowTheirTabsAndDetails() {
        val main = launch() as MainActivity
        val buttons = main.findViewById<RecyclerView>(R.id.rv_buttons)
        waitFor { buttons.childCount > 0 }
        // Scrolls to position 4, the fifth button, so the last one is laid out; it is then clicked
        // as the last child.
        buttons.scrollToPosition(4) // the row scrolls to its last button
        waitFor { screenText(buttons).lastOrNull() == "贵上服务" }
        buttons.getChildAt(buttons.childCount - 1).performClick()
        val service = next(ServiceActivity::class.java)
        val text = service.findViewById<TextView>(R.id.tv_service_page_text)
        // One string array per tab, in the same order as `rb_1` to `rb_3`.
        val arrays = listOf(R.array.agent_text, R.array.user_text, R.array.order_text).map { app.resources.getStringArray(it) }
        val details = listOf(R.id.rb_detail_1, R.id.rb_detail_2, R.id.rb_detail_3, R.id.rb_detail_4)
        val labels = listOf(listOf("开店协议", "账号注册", "发布房源信息流程", "图片视频上传规则"), listOf("账号注册", "评论规则", "消费者协议保障", "云栖屋用户服务申明"),
            listOf("订购流程", "预约流程", "付款流程", "退订流程"))
        assertEquals(arrays[0][0], text.text.toString())
        // Tabs: 经纪人, 用户, 订单; the first detail page is the one checked on each switch.
        for (tab in listOf(1, 0, 2, 1)) {
            service.findViewById<View>(listOf(R.id.rb_1, R.id.rb_2, R.id.rb_3)[tab]).performClick()
            assertEquals(labels[tab], details.map { service.findViewById<TextView>(it).text.toString() })
            assertEquals(arrays[tab][0], text.text.toString())
            // Details are clicked out of order so that each click changes the text.
            for (d in listOf(2, 0, 3, 1)) {
                service.findViewById<View>(details[d]).performClick()
                assertEquals(arrays[tab][d], text.text.toString())
            }
        }
        // Clicking the title view itself closes the screen.
        service.findViewById<TitleView>(R.id.title_gs_service).performClick()
        assertTrue(service.isFinishing)
    }

    @Test
    fun settingsShowTheCacheSizeAndClearItAfterConfirming() {
        tap(myTab("13800000001").view!!.findViewById(R.id.iv_setting))
        // Writes 1 MiB in a nested internal cache folder and 0.5 MiB in the external cache, so the
        // size must count both places and nested files to reach 1.50MB.
        File(app.cacheDir, "a/b").mkdirs()
        File(app.cacheDir, "a/b/img").writeBytes(ByteArray(1024 * 1024))
        File(app.externalCacheDir, "c").writeBytes(ByteArray(512 * 1024))
        val setting = next(SettingActivity::class.java)
        val size = setting.findViewById<TextView>(R.id.tv_cache_size)
        assertEquals("1.50MB", size.text.toString())
        tap(setting, R.id.ll_clear_cache)
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(screenText(ask.window.decorView).contains("确定清除缓存吗？"))
        // Cancel closes the dialog and leaves the files in place.
        tap(ask.findViewById<View>(R.id.bt_cancel))
        assertFalse(ask.isShowing)
        assertTrue(File(app.cacheDir, "a/b/img").exists())
        tap(setting, R.id.ll_clear_cache)
        val sure = ShadowDialog.getLatestDialog()
        tap(sure.findViewById<View>(R.id.bt_sure))
        assertEquals("已清空1.50MB缓存！", lastToast())
        // After clearing, the size reads "0K" and both cache folders are empty, nested folders
        // included.
        assertEquals("0K", size.text.toString())
        assertEquals(0, app.cacheDir.list()!!.size + app.externalCacheDir!!.list()!!.size)
        assertFalse(sure.isShowing)
    }

    @Test
    fun feedbackIsSentFromSettings() {
        tap(myTab("13800000001").view!!.findViewById(R.id.iv_setting))
        tap(next(SettingActivity::class.java), R.id.ll_about_company)
        val suggest = next(SuggestActivity::class.java)
        suggest.findViewById<EditText>(R.id.et_suggest).setText("希望增加地铁房筛选")
        tap(suggest, R.id.bt_submit_suggest)
        // The reply to the feedback request arrives later, so the success dialog is awaited.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val done = ShadowDialog.getLatestDialog()
        assertTrue(screenText(done.window.decorView).contains("提交成功"))
        // One feedback is stored, with user id 1 and the typed text.
        assertEquals(listOf("1 希望增加地铁房筛选"), rows("feedbacks").map { "${it.get("user_id")} ${it.get("info").asString}" })
        done.findViewById<View>(R.id.bt_confirm).performClick()
        assertFalse(done.isShowing)
        assertTrue(suggest.isFinishing)
    }

    @Test
    fun refusedAndFailedRequestsAndAnEmptyFeedback() {
        val view = myTab("13800000001").view!!
        tap(view.findViewById(R.id.iv_setting))
        tap(next(SettingActivity::class.java), R.id.ll_about_company)
        val suggest = next(SuggestActivity::class.java)
        // An empty text is refused before any request.
        tap(suggest, R.id.bt_submit_suggest)
        assertEquals("请输入文本！", lastToast())
        // The server no longer knows the user's token: feedback and history are refused with its message.
        server.tokens.clear()
        suggest.findViewById<EditText>(R.id.et_suggest).setText("反馈")
        tap(suggest, R.id.bt_submit_suggest)
        waitFor { lastToast() == "请先登录" }
        assertFalse(suggest.isFinishing)
        // The refused request created no "feedbacks" table at all.
        assertTrue(server.db.getAsJsonArray("feedbacks") == null)
        // Clears earlier toasts so the next wait cannot match the feedback's identical message.
        ShadowToast.reset()
        tap(view.findViewById(R.id.ll_history))
        next(BrowsingHistoryActivity::class.java)
        waitFor { lastToast() == "请先登录" }
        // The server is gone: the collections request fails, the user is told and the list stays empty.
        server.stop()
        tap(view.findViewById(R.id.ll_collect))
        val collections = next(MyCollectionActivity::class.java)
        waitFor { lastToast() == "网络请求失败！" }
        // The failed request leaves the collections adapter with no items.
        assertEquals(0, collections.findViewById<RecyclerView>(R.id.rv_my_collection).adapter.itemCount)
    }
}
