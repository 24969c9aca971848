/*
 * Drives the house- and report-publishing screens under Robolectric and checks both what the forms
 * show and the rows the server keeps. Each test logs in as a seeded mobile, reaches a form from
 * the "my" tab, types into fields, and picks values from dialogs or bottom sheets. It then submits
 * and, for successful forms, confirms the result dialog. `tap` paces clicks past the app's click
 * filter and then runs the main looper, so a dialog or activity started by one click exists before
 * the next lookup. `waitFor` covers replies that arrive later. `addPhotos` reuses the one
 * temporary `photo` for every picked image, and the form must be complete before `bt_sure` is
 * tapped.
 */
package ellero.gsf

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import ellero.gsf.activity.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class PublishTest : AppTest() {
    /**
     * Holds 64 bytes valued 0 to 63, so the uploaded object compared in the first test has a
     * known, non-empty content.
     */
    private val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }

    /**
     * The field holds a JSON array encoded as a string, so it is parsed a second time and each
     * element's "url" is kept; a missing key or a non-array string makes the call throw and fails
     * the test.
     */
    private fun pics(h: JsonObject, key: String = "pic") = Gson().fromJson(h.get(key).asString, JsonArray::class.java).map { it.asJsonObject.get("url").asString }
    /**
     * `first` throws when no row has that id, so a lost or renumbered house fails here rather than
     * in a later assertion.
     */
    private fun house(id: Int) = rows("houses").first { it.get("id").asInt == id }

    /**
     * Starts at 0, so the first tap's computed sleep is negative and clamped to none.
     */
    private var lastTap = 0L

    /** A user's tap, past the app's 500 ms click filter (it reads the wall clock); then the main looper runs. */
    private fun tap(v: View) {
        // Sleeps only for what is left of the 510 ms window: with the last tap at 1000 ms and the
        // time now at 1200 ms, it sleeps 310 ms; at 1600 ms or later it sleeps 0.
        Thread.sleep(maxOf(0, lastTap + 510 - System.currentTimeMillis()))
        lastTap = System.currentTimeMillis()
        // `performClick` returns true only when a click listener ran, so tapping a view that has
        // no listener fails the test instead of passing silently.
        assertTrue(v.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> Activity.tap(id: Int) = tap(findViewById<T>(id))
    /**
     * Looks only inside the most recently shown dialog, so it must follow a tap that opened one;
     * with no dialog the lookup fails on null.
     */
    private fun sheet(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById<View>(id))
    private fun tag(tags: Int, label: String, sure: Int) {
        val flow = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(tags)
        // Picks the chip whose text equals `label` exactly; `first` throws when no chip matches,
        // and every child up to the match must be a TextView for the cast.
        tap((0 until flow.childCount).map { flow.getChildAt(it) }.first { (it as TextView).text == label })
        sheet(sure)
    }
    /**
     * Sets the text directly rather than sending keys, so several fields are filled in a single
     * call.
     */
    private fun type(a: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, v) -> a.findViewById<TextView>(id).text = v }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Reads only the rows currently laid out as children, not every adapter item, which is why
     * callers wait on `childCount` before reading.
     */
    private fun rowsShown(rv: RecyclerView) = (0 until rv.childCount).map { screenText(rv.getChildAt(it)) }

    /** Launches the app as [mobile] and opens the "my" tab's entry [entry]. */
    private fun fromMyTab(mobile: String, entry: Int): MainActivity {
        loginAs(mobile)
        val main = launch() as MainActivity
        // Selecting the tab alone does not show its fragment; the looper must run before the entry
        // view can be found in the activity.
        main.bnv_bottom_navigation.selectedItemId = R.id.tab_my
        shadowOf(Looper.getMainLooper()).idle()
        main.tap<View>(entry)
        return main
    }

    private fun addPhotos(rv: RecyclerView, n: Int) = repeat(n) {
        // Each pick is counted against the size before it, so `n` picks add exactly `n` items: a
        // list of 1 ends at 4 after 3 picks.
        val count = rv.adapter.itemCount
        // Taps the list's first child each round to start the image pick.
        tap(rv.getChildAt(0))
        pickImage(photo)
        waitFor { rv.adapter.itemCount == count + 1 }
    }

    private fun confirmResult(a: Activity) {
        // The reply to the submit arrives later, so this waits until the result dialog's confirm
        // button is on screen before tapping it; a screen that never shows the dialog fails here.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.bt_confirm)?.isShown == true }
        sheet(R.id.bt_confirm)
        // Confirming the result is expected to close the form.
        assertTrue(a.isFinishing)
    }

    private fun pickDate(ll: Int, a: Activity) {
        a.tap<View>(ll)
        // `updateDate` takes a zero-based month, so 0 is the first month; the positive button
        // writes the date back to the form.
        tap((ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2025, 0, 5) }.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /** Fills every field, sheet and date of the building form, with four photos. */
    private fun fillBuilding(a: UploadHousesActivity, name: String) {
        addPhotos(a.findViewById(R.id.rv_house_image_list), 4)
        type(a, R.id.et_input_company to "华景地产", R.id.et_input_houses_name to name, R.id.et_input_houses_address to "浦东新区1号",
            R.id.et_input_houses_price to "52000", R.id.et_input_green_rate to "35%", R.id.et_input_plot_rate to "2.5", R.id.et_input_stall_count to "300",
            R.id.et_input_property_name to "华景物业", R.id.et_input_cost to "3.5", R.id.et_input_house_area to "90000", R.id.et_input_house_count to "800",
            R.id.et_input_credential to "沪房预2025", R.id.et_input_panorama_url to "http://vr.example/1", R.id.et_input_project_intro to "近地铁")
        a.tap<View>(R.id.ll_house_status); sheet(R.id.tv_status_1)
        a.tap<View>(R.id.ll_select_house_year); sheet(R.id.tv_year_70)
        a.tap<View>(R.id.ll_ornament_level); sheet(R.id.tv_house_ornament_level_5)
        a.tap<View>(R.id.ll_property_type); sheet(R.id.tv_property_type_0)
        a.tap<View>(R.id.ll_water_type); sheet(R.id.tv_water_type_1)
        a.tap<View>(R.id.ll_power_type); sheet(R.id.tv_power_type_2)
        a.tap<View>(R.id.ll_gas_type); sheet(R.id.tv_gas_type_0)
        pickDate(R.id.ll_open_time, a)
        pickDate(R.id.ll_commit_time, a)
        // Each sheet choice must show its own label, and both date rows must show the same picked
        // date.
        assertEquals(listOf("在售", "70", "豪华装", "住宅", "商用", "公寓", "通", "2025-01-05", "2025-01-05"), listOf(R.id.tv_status, R.id.tv_house_year,
            R.id.tv_ornament_level, R.id.tv_property_type, R.id.tv_water_type, R.id.tv_power_type, R.id.tv_gas, R.id.tv_open_time, R.id.tv_commit_time).map { text(a, it) })
    }

    private fun assertBuilding(h: JsonObject, name: String) {
        assertEquals(name, h.get("names").asString)
        // The price typed into the form comes back as the number in "pirce", and the `tv_status_1`
        // choice is stored as status 0.
        assertEquals(listOf(52000, 0, 4), listOf("pirce", "status", "br").map { h.get(it).asInt })
        // The stored open time is in seconds; the expected value is computed by parsing the date
        // in the JVM's default time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").parse("2025-01-05").time / 1000, h.get("opentime").asLong)
        assertEquals(4, pics(h).size)
    }

    @Test
    fun publishSecondHandHouseWithFourPhotos() {
        fromMyTab("13800000001", R.id.ll_sell)
        val a = next(IssueHousePersonActivity::class.java)
        // Only three photos are added first, so that the four-photo rule can be seen refusing the
        // form.
        addPhotos(a.findViewById(R.id.rv_house_image_list), 3)
        type(a, R.id.et_house_city to "阳光小区", R.id.et_house_address to "长宁路8号", R.id.et_input_houses_price to "3200000", R.id.et_input_house_area to "98",
            R.id.et_house_floor to "6", R.id.et_house_total_floor to "18", R.id.et_input_house_type_1 to "3", R.id.et_input_house_type_2 to "2",
            R.id.et_input_house_type_3 to "1", R.id.et_input_build_year to "2008", R.id.et_input_project_intro to "满五唯一")
        a.tap<View>(R.id.ll_house_type_direction); tag(R.id.tfl_select_house_type, "南北", R.id.tv_select_house_type_sure)
        a.tap<View>(R.id.ll_ornament_level); sheet(R.id.tv_house_ornament_level_4)
        a.tap<View>(R.id.ll_build_type); tag(R.id.tfl_select_build_type, "住宅", R.id.tv_select_build_type_sure)
        a.tap<View>(R.id.ll_select_house_year); sheet(R.id.tv_year_70)
        assertEquals(listOf("南北", "精装", "住宅", "70"), listOf(R.id.tv_aspect, R.id.tv_ornament_level, R.id.tv_build_type, R.id.tv_house_year).map { text(a, it) })
        // Three photos are refused; a fourth lets it through.
        a.tap<View>(R.id.bt_sure)
        assertEquals("至少要上传四张图片！", lastToast())
        addPhotos(a.findViewById(R.id.rv_house_image_list), 1)
        a.tap<View>(R.id.bt_sure)
        confirmResult(a)

        // Takes the last row as the new house, which holds as long as an insert is appended to the
        // end of "houses".
        val h = rows("houses").last()
        // "room_type" joins the three room-count fields with their units, while the aspect,
        // decoration, type and year come from the chips and sheets picked above.
        assertEquals(listOf("ge", "阳光小区", "3室2厅1卫", "南北", "精装", "住宅", "70", "6", "18"),
            listOf("table", "names", "room_type", "aspect", "adron", "type", "equity", "floor", "floors").map { h.get(it).asString })
        assertEquals(3, h.get("br").asInt)
        val pics = pics(h)
        assertEquals(4, pics.size)
        // Each photo went to the stand-in's object store under the key the stored URL ends with.
        val bucket = a.getString(R.string.oss_bucket)
        // Fetches the stored object over HTTP from the server's port, under the bucket and the
        // last path segment of the first stored URL, and compares it byte for byte with `photo`;
        // only the first picture is checked.
        assertTrue(photo.readBytes().contentEquals(URL("http://127.0.0.1:${server.port}/$bucket/${pics[0].substringAfterLast('/')}").readBytes()))

        // The house is then in the recommend tab's personal list.
        val main = launch() as MainActivity
        main.bnv_bottom_navigation.selectedItemId = R.id.tab_recommend
        waitFor { main.findViewById<ViewPager>(R.id.vp_recommend)?.adapter != null }
        val pager = main.findViewById<ViewPager>(R.id.vp_recommend)
        // Index 3 is the pager's fourth page; the new house must appear there once that page's
        // request has returned.
        pager.currentItem = 3
        waitFor { screenText(pager).contains("阳光小区") }
    }

    @Test
    fun publishBuildingAsCompanyWithEverySheetAndBothDates() {
        fromMyTab("13800000002", R.id.ll_sell)
        val a = next(UploadHousesActivity::class.java)
        fillBuilding(a, "临港新城")
        a.tap<View>(R.id.bt_sure)
        confirmResult(a)
        val h = rows("houses").last()
        // A company's building is stored under the "xin" table, where the personal second-hand
        // house used "ge".
        assertEquals("xin", h.get("table").asString)
        assertBuilding(h, "临港新城")
    }

    @Test
    fun agentListsEditsAndDeletesHisBuildings() {
        fromMyTab("13800000003", R.id.ll_buy)
        val list = next(MyHouseActivity::class.java).findViewById<RecyclerView>(R.id.rv_my_house)
        // Both counts are awaited: the adapter may have its two items before the rows are laid out
        // for `rowsShown` to read.
        waitFor { list.adapter.itemCount == 2 && list.childCount == 2 }
        // Takes each row's first and third texts, which hold its name and status label.
        assertEquals(listOf(listOf("徐汇中介精选", "在售"), listOf("静安商住两用", "待售")), rowsShown(list).map { listOf(it[0], it[2]) })
        tap(list.getChildAt(0).findViewById(R.id.tv_my_house_edit))
        val a = next(UploadHousesActivity::class.java)
        fillBuilding(a, "徐汇中介精选二期")
        a.tap<View>(R.id.bt_sure)
        confirmResult(a)
        // The edit updates building 8 in place.
        assertBuilding(house(8), "徐汇中介精选二期")
        // Still two "zhong" rows after the edit, so editing did not add a new house.
        assertEquals(2, rows("houses").count { it.get("table").asString == "zhong" })

        // the second delete is tapped before the first one's reply is shown
        tap(list.getChildAt(1).findViewById(R.id.tv_my_house_delete))
        tap(list.getChildAt(0).findViewById(R.id.tv_my_house_delete))
        // Both deletes must take effect even though the second is sent before the first reply is
        // shown; the list empties only when both rows are gone.
        waitFor { list.adapter.itemCount == 0 }
        assertTrue(rows("houses").none { it.get("table").asString == "zhong" })
    }

    @Test
    fun companyAddsEditsAndDeletesHouseTypes() {
        fromMyTab("13800000002", R.id.ll_my_house)
        val houses = next(MyHouseActivity::class.java).findViewById<RecyclerView>(R.id.rv_my_house)
        // Only the first two laid-out rows are checked, so at least two children are awaited
        // rather than all three.
        waitFor { houses.adapter.itemCount == 3 && houses.childCount > 1 }
        assertEquals(listOf(listOf("浦江华景苑", "在售"), listOf("滨江壹号", "待售")), rowsShown(houses).take(2).map { listOf(it[0], it[2]) })
        // Re-reads the rows on every call, so each use sees the inserts, edits and deletes made
        // since.
        fun types() = rows("types").filter { it.get("hou_id").asInt == 1 }

        tap(houses.getChildAt(0).findViewById(R.id.tv_house_type_add))
        var a: Activity = next(AddHouseTypeActivity::class.java)
        type(a, R.id.et_input_area to "110", R.id.et_input_price to "48000", R.id.et_input_house_type_feat to "双阳台", R.id.et_input_content to "餐客一体")
        a.tap<View>(R.id.ll_select_house_type); tag(R.id.tfl_select_build_type, "三室一厅", R.id.tv_select_build_type_sure)
        a.tap<View>(R.id.ll_aspect); tag(R.id.tfl_select_house_type, "东南", R.id.tv_select_house_type_sure)
        a.tap<View>(R.id.bt_sure)
        // With no photo the form is refused before anything is sent.
        assertEquals("至少要上传一张图片！", lastToast())
        addPhotos(a.findViewById(R.id.rv_house_image_list), 2)
        a.tap<View>(R.id.bt_sure)
        confirmResult(a)
        // The picked chip is stored both as its name and as "hou_size_id" 4; price and area keep
        // the typed text.
        assertEquals(listOf("三室一厅", "4", "东南", "48000", "110"), listOf("hou_ses_name", "hou_size_id", "hou_ses_look", "hou_ses_price", "hou_ses_area").map { types().last().get(it).asString })
        assertEquals(2, pics(types().last(), "hou_ses_pic").size)
        // a house type without pictures is listed too
        types()[1].addProperty("hou_ses_pic", "[]")

        tap(houses.getChildAt(0).findViewById(R.id.tv_house_type_manager))
        val manager = next(MyHouseTypeActivity::class.java).findViewById<RecyclerView>(R.id.rv_my_house_type)
        waitFor { manager.adapter.itemCount == 3 && manager.childCount > 1 }
        // The first two texts of the first row are the house's name and the house type's name.
        assertEquals(listOf("浦江华景苑", "三室二厅"), rowsShown(manager)[0].take(2))
        // Editing keeps the shown aspect and updates that house type.
        tap(manager.getChildAt(0).findViewById(R.id.ll_house_type_edit))
        a = next(AddHouseTypeActivity::class.java)
        // The edit form opens with the stored aspect already shown, so saving without touching it
        // keeps it.
        assertEquals("南北", text(a, R.id.tv_aspect))
        type(a, R.id.et_input_price to "47000")
        a.tap<View>(R.id.bt_sure)
        confirmResult(a)
        // The ids stay 1, 2 and 3 in order, so the edit changed a row in place rather than adding
        // one.
        assertEquals(listOf(1, 2, 3), types().map { it.get("hou_ses_id").asInt })
        assertEquals(listOf("47000", "南北"), listOf("hou_ses_price", "hou_ses_look").map { types()[0].get(it).asString })

        tap(manager.getChildAt(1).findViewById(R.id.ll_house_type_delete))
        waitFor { manager.adapter.itemCount == 2 }
        // Deleting the second row removes id 2 and leaves the ones on either side.
        assertEquals(listOf(1, 3), types().map { it.get("hou_ses_id").asInt })
    }

    private fun report(a: Activity, name: String, time: String, move: Int) {
        type(a, R.id.tv_project_name to name, R.id.et_input_phone_number to "13800000003", R.id.et_input_company_name to "链家",
            R.id.et_input_branch_name to "徐汇店", R.id.et_input_attache_name to "王经理", R.id.et_input_attache_phone_number to "13900000000",
            R.id.et_input_license_plate to "沪A12345", R.id.et_input_client_budget to "500", R.id.et_input_subscribe_number_of_people to "2",
            R.id.et_input_subscribe_time to time, R.id.tv_client_name to "赵先生", R.id.et_input_client_phone_number to "13700000000")
        // The sheet id chosen here decides how the visit is travelled; the form is sent right
        // after.
        a.tap<View>(R.id.tv_move_time); sheet(move)
        a.tap<View>(R.id.bt_commit_report)
    }

    @Test
    fun agentReportsBothFormsFromTheReportScreen() {
        val main = fromMyTab("13800000003", R.id.ll_my_house)
        val reports = next(AgentReportActivity::class.java)
        // `bt_report_1` leads to the DaiKan form and `bt_report_2` to the CaiPan form.
        reports.tap<View>(R.id.bt_add_report); sheet(R.id.bt_report_1)
        report(next(DaiKanReportActivity::class.java), "浦江华景苑", "2025-03-01 10:00", R.id.tv_move_type_1)
        // Waits until the first report is stored before starting the second, so the two rows keep
        // their order.
        waitFor { rows("reports").size == 1 }
        reports.tap<View>(R.id.bt_add_report); sheet(R.id.bt_report_2)
        report(next(CaiPanReportActivity::class.java), "滨江壹号", "2025-03-02", R.id.tv_move_type_2)
        waitFor { rows("reports").size == 2 }
        // The last toast holds the server's raw JSON reply text, including its error flag.
        assertTrue(lastToast()!!.contains("\"error\":true"))
        // Each form stores its own "put_status", 0 for the first form and 1 for the second, and
        // the agent's user id 3.
        assertEquals(listOf(listOf("浦江华景苑", "0", "赵先生", "3"), listOf("滨江壹号", "1", "赵先生", "3")),
            rows("reports").map { r -> listOf("hou_name", "put_status", "username", "user_id").map { r.get(it).asString } })
        // The viewing time with hours and minutes is stored in seconds, parsed in the JVM's
        // default time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-03-01 10:00").time / 1000, rows("reports")[0].get("put_seetime").asLong)
        // the report screen, opened again, lists both under 新增报备
        main.tap<View>(R.id.ll_my_house)
        val list = next(AgentReportActivity::class.java).findViewById<RecyclerView>(R.id.rv_report)
        waitFor { list.childCount == 2 }
        // Each row shows the house name, client name and phone, and only the date part of the
        // viewing time.
        assertEquals(listOf(listOf("浦江华景苑  赵先生 13700000000  看房：2025-03-01"), listOf("滨江壹号  赵先生 13700000000  看房：2025-03-02")), rowsShown(list))
    }

    @Test
    fun formsRefuseMissingOrMalformedInput() {
        loginAs("13800000003")
        val main = launch() as MainActivity
        // The home page's entry appears only after the main screen has loaded, so it is awaited
        // before tapping.
        waitFor { main.findViewById<View>(R.id.ll_house_sell) != null }
        main.tap<View>(R.id.ll_house_sell)
        // An empty form is refused on its first required field before any request is made.
        next(IssueHousePersonActivity::class.java).tap<View>(R.id.bt_sure)
        assertEquals("请输入小区名称！", lastToast())
        main.bnv_bottom_navigation.selectedItemId = R.id.tab_my
        shadowOf(Looper.getMainLooper()).idle()
        main.tap<View>(R.id.ll_sell)
        next(UploadHousesActivity::class.java).tap<View>(R.id.bt_sure)
        assertEquals("请输入小区名称！", lastToast())
        main.tap<View>(R.id.ll_my_house)
        next(AgentReportActivity::class.java).apply { tap<View>(R.id.bt_add_report); sheet(R.id.bt_report_1) }
        val form = next(DaiKanReportActivity::class.java)
        form.tap<View>(R.id.bt_commit_report)
        assertEquals("请输入项目名称！", lastToast())
        // The stand-in refuses a viewing time it can't read; the form shows its reply.
        report(form, "浦江华景苑", "明天下午", R.id.tv_move_type_1)
        waitFor { lastToast()!!.contains("时间格式错误") }
        // After every refused form, "houses" still has its 11 rows and "reports" has none, so no
        // refused form stored anything.
        assertEquals(11, rows("houses").size)
        assertEquals(0, rows("reports").size)
    }
}
