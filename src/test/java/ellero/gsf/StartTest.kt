package ellero.gsf

import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun launcherShowsFourTabs() {
        val activity = launch() as MainActivity
        val menu = activity.bnv_bottom_navigation.menu
        assertEquals(listOf(R.id.tab_main, R.id.tab_recommend, R.id.tab_message, R.id.tab_my), (0 until menu.size()).map { menu.getItem(it).itemId })
        assertTrue(screenText(activity.bnv_bottom_navigation).containsAll(listOf("首页", "推荐", "消息", "我的")))
    }
}
