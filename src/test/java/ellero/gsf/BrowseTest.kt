/*
 * Drives the app's browsing screens under Robolectric from a cold launch, checking what each
 * screen shows against rows seeded in the StubServer database, which some tests edit first. Each
 * test starts on the home screen, waits for the visitor count as the sign that the home replies
 * arrived, then taps views and builds the activity the app started from its last recorded intent
 * with open. Taps that start a second screen are spaced by tick, because the screens drop clicks
 * that come within 500 ms of the last one by wall clock. Most checks go through eq, which keeps
 * running the main looper until the screen matches or the wait ends, so layout passes and network
 * callbacks settle before anything is compared.
 */
package ellero.gsf

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import ellero.gsf.entity.MainHousesEntity
import ellero.gsf.entity.MasterHouseTypeEntity
import ellero.gsf.fragment.MainFragment
import ellero.gsf.utils.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Browsing jobs (GUIDE section 5, jobs 1-6 and 9), each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1280dp") // a tall screen, so that each list shows all its rows
class BrowseTest : AppTest() {
    /**
     * Names of the three seeded houses that the new-house lists show, in the order they appear;
     * the home lists end them with the more row.
     */
    private val newHouses = listOf("浦江华景苑", "滨江壹号", "西湖春晓")
    /**
     * Text of the trailing row that the home lists add after their houses; names() reads it as the
     * last entry of each list.
     */
    private val more = "查看更多"

    /**
     * Returns once tv_visitor_count has text, taken here as the home replies having been applied;
     * tests that expect the requests to fail call launch directly, since this wait would time out.
     */
    private fun home(): Activity = launch().also { a -> waitFor { a.v<TextView>(R.id.tv_visitor_count).text.isNotEmpty() } }
    /**
     * The type argument is not checked, so a wrong T only fails with a ClassCastException where
     * the result is used.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    /** Lets the screens' 500 ms click filter pass (it reads the wall clock). */
    private fun tick() = Thread.sleep(510)
    /**
     * Each call takes the next intent recorded from the application and removes it, so a second
     * call for the same tap gives null.
     */
    private fun next(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    /**
     * Builds and sets up the activity the intent names, by default the one the app just started;
     * the cast to Class<T> is unchecked, so T must match that component.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(i: Intent = next()): ActivityController<T> =
        Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<T>, i).setup()
    /**
     * Only laid-out children are returned, so for a RecyclerView these are the rows on screen; the
     * tall screen set in Config keeps every row laid out.
     */
    private fun rows(rv: View) = (rv as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
    /**
     * The first visible text of each row is taken as its name; a row with no visible text makes
     * first() throw.
     */
    private fun names(rv: View) = rows(rv).map { screenText(it).first() }
    /**
     * Setting isRefreshing from code does not notify the listener, so the layout's private
     * mListener is read through reflection and called as a user's pull would; the wait ends when
     * the screen's own code turns the spinner off after handling its reply.
     */
    private fun pull(srl: SwipeRefreshLayout) {
        srl.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !srl.isRefreshing }
    }
    /**
     * Copies the first seeded house into the server's houses and overwrites its table, name,
     * price, hits and recommend fields, so the new row differs from a seeded one only in those
     * fields.
     */
    private fun addHouse(table: String, name: String, price: Int = 40000) = server.db.getAsJsonArray("houses").run {
        add(get(0).asJsonObject.deepCopy().apply {
            addProperty("id", 100 + size()); addProperty("table", table); addProperty("names", name); addProperty("pirce", price)
            addProperty("hits", 0); addProperty("recommend", 0)
        })
    }
    /** Waits until [actual] gives [expected], letting the screens lay out. */
    private fun <T> eq(expected: T, actual: () -> T) {
        // runCatching swallows the timeout from waitFor, so that a mismatch is reported by the
        // assertEquals below with both values rather than as a timeout; idleFor moves the looper
        // clock on 20 ms each round so that delayed posts run.
        runCatching { waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); actual() == expected } }
        assertEquals(expected, actual())
    }
    /**
     * Clicks item [index] of the latest AlertDialog's list and confirms with the positive button;
     * indices count from zero, so pick(3) is the fourth option.
     */
    private fun pick(index: Int) = ShadowAlertDialog.getLatestAlertDialog().run {
        listView.performItemClick(null, index, index.toLong()); getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun homeShowsTheNineRepliesRefreshesShowsMoreAndOpensItsScreens() {
        // The house is added before launch, so the first home reply already holds four new houses
        // while the list shows only three and the more row.
        addHouse("xin", "临港新城")
        val a = home()
        // The counts and texts below are the seeded replies as the home shows them: two banner
        // pictures, four hot houses and one row per list.
        assertEquals(2, a.v<BGABanner>(R.id.bb_main_top).itemCount)
        assertEquals("1025", a.v<TextView>(R.id.tv_visitor_count).text.toString())
        assertEquals("上海新房成交量环比上升", a.v<TextView>(R.id.tv_news).text.toString())
        assertEquals(4, a.v<RecyclerView>(R.id.rv_hot_rank).adapter.itemCount)
        assertEquals(listOf("TOP1", "浦江华景苑", "45000元/m²"), screenText(rows(a.v(R.id.rv_hot_rank))[0]))
        assertEquals(newHouses + more, names(a.v(R.id.rv_recommend)))
        assertEquals(listOf("世纪公园优选", "观山湖优品", more), names(a.v(R.id.rv_nice_house)))
        assertEquals(listOf("康桥花园特价房", "金陵雅苑", more), names(a.v(R.id.rv_agent)))
        assertEquals(listOf("浦江华景苑", "西湖春晓", "世纪公园优选", more), names(a.v(R.id.rv_like)))
        // "show more" reveals the fourth house; a second tap shows no rows past the data
        repeat(2) { rows(a.v(R.id.rv_recommend)).last().performClick(); eq(newHouses + "临港新城" + more) { names(a.v(R.id.rv_recommend)) } }

        // pull to refresh: the new reply replaces what the page shows
        server.db.getAsJsonArray("news")[0].asJsonObject.addProperty("news_headline", "新政发布")
        pull(a.v(R.id.srl_main_fragment))
        // The headline is changed in the database before the pull, so the new text can only come
        // from a second request.
        eq("新政发布") { a.v<TextView>(R.id.tv_news).text.toString() }
        // The refreshed reply carries 1026 where the first carried 1025, so the counter is read
        // again and not kept from the first load.
        assertEquals("1026", a.v<TextView>(R.id.tv_visitor_count).text.toString())
        assertEquals(4, a.v<RecyclerView>(R.id.rv_hot_rank).adapter.itemCount)
        assertEquals(newHouses + "临港新城" + more, names(a.v(R.id.rv_recommend)))
        assertEquals(listOf("康桥花园特价房", "金陵雅苑", more), names(a.v(R.id.rv_agent)))

        // The second recommend row opens the company detail with data_type 0 and the house as a
        // Parcelable under mData inside the house_data bundle.
        rows(a.v(R.id.rv_recommend))[1].performClick()
        next().let {
            assertEquals("ellero.gsf.activity.HouseDetailCompanyActivity", it.component!!.className)
            assertEquals(0, it.getIntExtra("data_type", -1))
            assertEquals("滨江壹号", it.getBundleExtra("house_data")!!.getParcelable<MainHousesEntity.DetailEntityNew>("mData")!!.hou_names)
        }
        // Scrolling brings the last button into the laid-out rows; eq waits until its label can be
        // read.
        a.v<RecyclerView>(R.id.rv_buttons).scrollToPosition(4)
        eq("贵上服务") { screenText(rows(a.v(R.id.rv_buttons)).last()).last() }
        rows(a.v(R.id.rv_buttons)).last().performClick()
        assertEquals("ellero.gsf.activity.ServiceActivity", next().component!!.className)
        // The service button was tapped just before, so the image tap would be dropped by the
        // click filter without this pause.
        tick()
        a.v<View>(R.id.iv_activity_image).performClick()
        val web = open<Activity>().get()
        // The web screen is handed the activity's link from the ad reply and loads it in its
        // WebView.
        assertEquals("http://127.0.0.1:8765/ad/1", shadowOf(web.v<WebView>(R.id.wv_activity)).lastLoadedUrl)
    }

    @Test
    fun homeWithoutTheServerTellsTheUser() {
        // With the server stopped before launch, every home request fails: the screen must still
        // end its refresh and refuse the city picker, as its city list never loaded.
        server.stop()
        val a = launch()
        waitFor { ShadowToast.showedToast("通信错误，请检查网络！") }
        assertTrue(!a.v<SwipeRefreshLayout>(R.id.srl_main_fragment).isRefreshing)
        a.v<View>(R.id.ll_search_city).performClick()
        assertEquals("地区数据尚未加载完成！", lastToast())
    }

    @Test
    fun homeShowsAHouseAndTheActivityWithoutPictures() {
        // An empty JSON array as pic and ad_pic checks that the lists and banner still show a
        // house and an activity that have no pictures.
        server.db.getAsJsonArray("houses")[0].asJsonObject.addProperty("pic", "[]")
        server.db.getAsJsonArray("ads")[0].asJsonObject.addProperty("ad_pic", "[]")
        val a = home()
        eq(newHouses + more) { names(a.v(R.id.rv_recommend)) }
        assertEquals(listOf("TOP1", "浦江华景苑", "45000元/m²"), screenText(rows(a.v(R.id.rv_hot_rank))[0]))
    }

    @Test
    fun cityPickerListsTheCachedCitiesAndSetsTheHeader() {
        val a = home() as FragmentActivity
        // The home's first fragment is MainFragment; mHasCityData turns true once the cities are
        // loaded, and the picker is only opened after that.
        waitFor { (a.supportFragmentManager.fragments[0] as MainFragment).mHasCityData }
        // Each entry is the province's initial, two spaces and its name, ordered by initial.
        val cities = listOf("G  贵州省", "J  江苏省", "S  上海市", "Z  浙江省")
        fun picker(): ListView {
            shadowOf(Looper.getMainLooper()).idle()
            // The picker dialog holds its ListView as the first child of the content view.
            val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
            assertEquals(cities, (0 until list.count).map { list.adapter.getItem(it) })
            return list
        }
        a.v<View>(R.id.ll_search_city).performClick()
        picker().performItemClick(null, 1, 1)
        assertEquals("江苏省", a.v<TextView>(R.id.tv_search_city).text.toString())
        // the search goes with the picked city's id and finds that city's house
        tick()
        a.v<View>(R.id.ll_input_search_key).performClick()
        val s = open<Activity>().get()
        s.v<EditText>(R.id.et_input_search_key).setText("金陵")
        s.v<EditText>(R.id.et_input_search_key).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Only 金陵雅苑 is found, which shows the search was sent with the id of 江苏省, the city just
        // picked.
        eq(listOf("金陵雅苑")) { names(s.v(R.id.rv_search_response)) }
        // the next start finds the cities in the cache, even with the server away
        server.stop()
        // This start cannot reach the server, so the cities it lists come from what the first
        // start saved.
        val b = launch()
        b.v<View>(R.id.ll_search_city).performClick()
        picker().performItemClick(null, 0, 0)
        assertEquals("贵州省", b.v<TextView>(R.id.tv_search_city).text.toString())
    }

    @Test
    fun searchShowsResultsKeepsAndClearsHistoryAndRecommends() {
        val a = home()
        a.v<View>(R.id.ll_input_search_key).performClick()
        val c = open<Activity>()
        var s = c.get()
        eq(newHouses) { names(s.v(R.id.rv_house_recommend)) }
        fun search(key: String) { s.v<EditText>(R.id.et_input_search_key).setText(key); s.v<EditText>(R.id.et_input_search_key).onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // An empty key is refused with a toast, and no search is sent.
        search("")
        assertEquals("请输入搜索关键词", lastToast())
        search("华景")
        eq(listOf("浦江华景苑")) { names(s.v(R.id.rv_search_response)) }
        // While results show, both the history list and the nothing-found view are hidden.
        assertTrue(!s.v<View>(R.id.rv_search_histories).isShown && !s.v<View>(R.id.fl_search_nothing).isShown)
        search("别墅区")
        // A key that matches nothing shows the nothing-found view with the recommend header, and
        // hides the results.
        waitFor { s.v<View>(R.id.fl_search_nothing).isShown && s.v<View>(R.id.tv_search_new_house_recommend).isShown }
        assertTrue(!s.v<View>(R.id.rv_search_response).isShown)
        search("华景")
        waitFor { s.v<View>(R.id.rv_search_response).isShown }
        assertTrue(!s.v<View>(R.id.fl_search_nothing).isShown && !s.v<View>(R.id.tv_search_new_house_recommend).isShown)
        // The screen is destroyed before it is opened again, so the histories shown next must come
        // from what it saved, not from the old screen.
        c.pause().stop().destroy()

        tick()
        a.v<View>(R.id.ll_input_search_key).performClick()
        s = open<Activity>().get()
        // Each accepted search is kept, repeats included; the empty key is not.
        eq(listOf("华景", "别墅区", "华景")) { names(s.v(R.id.rv_search_histories)) }
        rows(s.v(R.id.rv_search_histories))[0].performClick()
        eq(listOf("浦江华景苑")) { names(s.v(R.id.rv_search_response)) }
        assertEquals("华景", s.v<EditText>(R.id.et_input_search_key).text.toString())
        // Cancel leaves the results and shows the history list again.
        s.v<View>(R.id.tv_search_cancel).performClick()
        assertTrue(s.v<View>(R.id.rv_search_histories).isShown)
        tick()
        s.v<View>(R.id.iv_search_histories_delete).performClick()
        eq(0) { rows(s.v(R.id.rv_search_histories)).size }
        // Deleting empties the stored search_histories as well as the list on screen.
        assertEquals(listOf<String>(), SharedPreferencesUtils.getParam<List<String>>("search_histories"))
    }

    @Test
    fun buyByConditionSearchesByPriceAndType() {
        val a = home()
        a.v<View>(R.id.ll_house_buy).performClick()
        val condition = open<Activity>().get()
        condition.v<View>(R.id.rb_price_4).performClick()
        condition.v<View>(R.id.rb_type_3).performClick()
        // rb_type_1 after rb_type_3 leaves only 住宅 in the intent, so the last tap of the type
        // group wins; rb_price_4 gives the range 20000,60000.
        condition.v<View>(R.id.rb_type_1).performClick()
        condition.v<View>(R.id.bt_select_house_finish).performClick()
        // Confirming closes the condition screen and starts the search with price and type as
        // string extras.
        assertTrue(condition.isFinishing)
        val i = next()
        assertEquals(listOf("20000,60000", "住宅"), listOf(i.getStringExtra("price"), i.getStringExtra("type")))
        val s = open<Activity>(i).get()
        eq(listOf("浦江华景苑")) { names(s.v(R.id.rv_search_response)) }
        // nothing tapped: the defaults (under 5000, 住宅) find nothing
        tick()
        a.v<View>(R.id.ll_house_buy).performClick()
        open<Activity>().get().v<View>(R.id.bt_select_house_finish).performClick()
        val none = open<Activity>().get()
        waitFor { none.v<View>(R.id.fl_search_nothing).isShown }
    }

    @Test
    fun houseListsByCategoryWithPriceAndTypePickers() {
        val a = home()
        val lists = listOf(newHouses, listOf("世纪公园优选", "观山湖优品"), listOf("康桥花园特价房", "金陵雅苑"), listOf("个人急售两房", "三房学区房"))
        // Opens the four category screens from the home's first four buttons in order, spacing the
        // taps, and keeps each screen for the filters below.
        val screens = lists.indices.map { b ->
            tick()
            rows(a.v(R.id.rv_buttons))[b].performClick()
            open<Activity>().get().also { s -> eq(lists[b]) { names(s.v(R.id.rv_house_list)) } }
        }
        val s = screens[0]
        s.v<View>(R.id.ll_price).performClick()
        pick(3) // 20000-60000
        // Each pick sends a new request for the screen's own table, and the list is replaced with
        // its reply.
        eq(listOf("浦江华景苑")) { names(s.v(R.id.rv_house_list)) }
        tick()
        s.v<View>(R.id.ll_type).performClick()
        pick(6) // 公寓
        eq(listOf("滨江壹号")) { names(s.v(R.id.rv_house_list)) }
        tick()
        s.v<View>(R.id.ll_price).performClick()
        pick(6) // 全部
        eq(listOf("浦江华景苑", "滨江壹号")) { names(s.v(R.id.rv_house_list)) }
        // 中介精推 lists the 特价 table, and its filter searches that table too
        screens[2].v<View>(R.id.ll_price).performClick()
        pick(6) // 全部
        eq(listOf("康桥花园特价房")) { names(screens[2].v(R.id.rv_house_list)) }
    }

    @Test
    fun recommendTabShowsFourPagesEachRefreshing() {
        val a = home()
        // Selecting the tab through the bottom navigation shows the recommend fragment; idle lets
        // it lay out its tabs.
        a.bnv_bottom_navigation.selectedItemId = R.id.tab_recommend
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("新房直卖", "优质房源", "中介精推", "个人房源"), screenText(a.v(R.id.tl_recommend)))
        val vp = a.v<ViewPager>(R.id.vp_recommend)
        val lists = listOf(newHouses, listOf("世纪公园优选", "观山湖优品"), listOf("康桥花园特价房", "金陵雅苑"), listOf("个人急售两房", "三房学区房"))
        // Table of each page in the same order as lists; addHouse puts a new row in the page's
        // table so the pull can show it.
        val tables = listOf("xin", "you", "jia", "ge")
        lateinit var rv: View
        for (p in 0..3) {
            vp.setCurrentItem(p, false)
            // The page on screen is the pager child laid out at the pager's current scroll offset;
            // other pages may also be laid out beside it.
            val shown = { rows(vp).firstOrNull { it.isLaidOut && it.left == vp.scrollX } }
            eq(true) { shown() != null }
            val page = shown() as SwipeRefreshLayout
            rv = rows(page).first { it is RecyclerView }
            eq(lists[p]) { names(rv) }
            addHouse(tables[p], "新增$p")
            pull(page)
            eq(lists[p] + "新增$p") { names(rv) }
        }
        // After the loop rv holds the last page, 个人房源; its second row opens
        // HouseTypeDetailActivity with the entity under data in the bundle data.
        rows(rv)[1].performClick()
        next().let {
            assertEquals("ellero.gsf.activity.HouseTypeDetailActivity", it.component!!.className)
            assertEquals("三房学区房", it.getBundleExtra("data")!!.getParcelable<MasterHouseTypeEntity>("data")!!.hou_names)
        }
    }

    @Test
    fun newsListOpensTheArticle() {
        val a = home()
        a.v<View>(R.id.ll_news).performClick()
        val n = open<Activity>().get()
        // Three seeded articles; each row shows headline, author and read count.
        eq(3) { rows(n.v(R.id.rv_news)).size }
        assertEquals(listOf("上海新房成交量环比上升", "编辑部", "320次阅读"), screenText(rows(n.v(R.id.rv_news))[0]))
        rows(n.v(R.id.rv_news))[1].performClick()
        val d = open<Activity>().get()
        // The detail fills title, author and content views; the first, third and fifth content
        // lines are read here.
        assertEquals(listOf("公积金贷款政策调整", "编辑部", "多地调整公积金贷款额度。", "首套房最低首付比例不变。", "详情以当地公积金中心公告为准。"),
            listOf(R.id.title_news, R.id.tv_news_author_name, R.id.tv_news_content_1, R.id.tv_news_content_3, R.id.tv_news_content_5).map { d.v<TextView>(it).text.toString() })
    }
}
