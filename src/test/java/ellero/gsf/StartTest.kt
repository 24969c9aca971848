/*
 * Launches the main screen and checks that the seeded home page loads its news, the recommended
 * house and its price, and that the bottom bar holds its four tabs in order with their labels.
 */
package ellero.gsf

import android.widget.TextView
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun launcherShowsFourTabsAndTheSeededHomePage() {
        val activity = launch() as MainActivity
        // The visitor count is filled only after the home page's data arrives, so it is awaited
        // before any content is checked.
        waitFor { activity.findViewById<TextView>(R.id.tv_visitor_count).text.isNotEmpty() }
        assertEquals("上海新房成交量环比上升", activity.findViewById<TextView>(R.id.tv_news).text)
        assertTrue(screenText(activity.findViewById(R.id.rv_recommend)).containsAll(listOf("浦江华景苑", "45000元/㎡")))
        val menu = activity.bnv_bottom_navigation.menu
        assertEquals(listOf(R.id.tab_main, R.id.tab_recommend, R.id.tab_message, R.id.tab_my), (0 until menu.size()).map { menu.getItem(it).itemId })
        assertTrue(screenText(activity.bnv_bottom_navigation).containsAll(listOf("首页", "推荐", "消息", "我的")))
    }
}
