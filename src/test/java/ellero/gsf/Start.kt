package ellero.gsf

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in its host, Robolectric, against the backend stand-in (stubs/server), and
 * prints what its first screen shows: `mvn -B test -Dtest=Start` (see README).
 */
@RunWith(RobolectricTestRunner::class)
class Start : AppTest() {
    @Test
    fun start() {
        val activity = launch()
        waitFor { lastToast() != null || activity.findViewById<TextView>(R.id.tv_visitor_count).text.isNotEmpty() }
        println("${activity.javaClass.simpleName} shows: " + screenText(activity.window.decorView).joinToString(" | "))
        lastToast()?.let { println("toast: $it") }
    }
}
