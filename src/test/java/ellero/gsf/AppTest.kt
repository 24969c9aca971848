package ellero.gsf

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.finalteam.rxgalleryfinal.ui.GalleryPickActivity
import com.yalantis.ucrop.UCrop
import ellero.gsf.application.MainApplication
import ellero.gsf.entity.UserInfoEntity
import ellero.gsf.net.NetWorks
import ellero.gsf.server.StubServer
import ellero.gsf.utils.SystemUtils
import java.io.File
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Shared test support: starts the backend stand-in (stubs/server) for each test, launches
 * activities as the app does and waits for the stand-in's replies on the main looper.
 */
abstract class AppTest {
    val server = StubServer()

    @Before
    fun startServer() {
        server.start()
        // SystemUtils caches the user of an earlier test: forget it, as a fresh start of the app does.
        SystemUtils::class.java.getDeclaredField("mUserInfoEntity").apply { isAccessible = true }.set(SystemUtils, null)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The launcher activity resolved from the manifest's MAIN/LAUNCHER intent. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper until [condition] holds, failing after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The texts of the visible text views under [view], in layout order. */
    fun screenText(view: View): List<String> = when {
        !view.isShown -> listOf()
        view is ViewGroup -> (0 until view.childCount).flatMap { screenText(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> listOf()
    }

    /** Logs in as the seeded account [mobile] through the app's login call, saved as LoginActivity saves it. */
    fun loginAs(mobile: String): UserInfoEntity {
        var user: UserInfoEntity? = null
        NetWorks.login(mobile, "12345678") { user = it.data }
        waitFor { user != null }
        MainApplication.getInstance().saveUserInfo(user!!)
        MainApplication.getInstance().saveToken(user!!.token)
        return user!!
    }

    /** Plays the device's gallery and crop screens for the gallery the app just opened: the user picks [image]. */
    fun pickImage(image: File) {
        val app = RuntimeEnvironment.getApplication()
        val gallery = shadowOf(Robolectric.buildActivity(GalleryPickActivity::class.java, shadowOf(app).nextStartedActivity).setup().get())
        gallery.receiveResult(gallery.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        val crop = gallery.nextStartedActivityForResult?.intent ?: return
        val output = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        File(crop.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!.path!!).copyTo(File(output.path!!), true)
        gallery.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
    }

    /** Builds the screen the app just started, which must be [type], from the intent it sent. */
    fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        org.junit.Assert.assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The stand-in's rows of [table]. */
    fun rows(table: String) = server.db.getAsJsonArray(table)?.map { it.asJsonObject } ?: listOf()
}
