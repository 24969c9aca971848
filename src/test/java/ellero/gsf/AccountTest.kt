/*
 * Robolectric tests that walk the account screens end to end against a test server. Each step is
 * checked by its toast, then by the server's stored user rows and by the app's saved user and
 * token. Screens are reached the way a user reaches them, from launch() and the bottom
 * navigation's my tab, and each newly started screen is taken with next(). Taps wait out the click
 * filter, and toast checks reset the shadow toast, so one message can be awaited twice in a single
 * test.
 */
package ellero.gsf

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.yalantis.ucrop.UCrop
import ellero.gsf.activity.ChangeNickNameActivity
import ellero.gsf.activity.FindPwdActivity
import ellero.gsf.activity.IssueHousePersonActivity
import ellero.gsf.activity.LoginActivity
import ellero.gsf.activity.PhoneLoginActivity
import ellero.gsf.activity.ProfileActivity
import ellero.gsf.activity.RegisterActivity
import ellero.gsf.activity.SetPwdActivity
import ellero.gsf.activity.WebViewActivity
import ellero.gsf.application.MainApplication
import ellero.gsf.fragment.AgentMyFragment
import ellero.gsf.fragment.CompanyMyFragment
import ellero.gsf.fragment.MainFragment
import ellero.gsf.fragment.PersonalMyFragment
import ellero.gsf.widget.TitleView
import java.io.File
import java.net.URL
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Account jobs: register, log in (password, captcha), passwords, log out, profile, avatar, review request. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    /**
     * The Robolectric application, used to grant permissions and to read the bucket name.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read sees the user saved at that moment, including null after logout.
     */
    private val saved get() = MainApplication.getInstance().userInfo

    /** Taps [v] past the app's 500 ms click filter (it reads the wall clock). */
    private fun tap(v: View) { Thread.sleep(510); assertTrue(v.performClick()) }
    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))
    /**
     * Sets each id's EditText to its paired text, in the order given.
     */
    private fun type(a: Activity, vararg f: Pair<Int, String>) = f.forEach { (id, s) -> a.findViewById<EditText>(id).setText(s) }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Resetting after the match keeps a later call from passing on this same toast, which matters
     * when one message is expected twice.
     */
    private fun toast(text: String) { waitFor { lastToast() == text }; ShadowToast.reset() }
    /**
     * Reads the live user row from the test server's database. first throws when no user has that
     * mobile.
     */
    private fun user(mobile: String) = server.db.getAsJsonArray("users").map { it.asJsonObject }.first { it.get("user_mobile").asString == mobile }

    /** Taps the "my" tab; returns the fragment then shown (the home page when the login screen opened instead). */
    private fun myTab(main: MainActivity): Fragment {
        main.bnv_bottom_navigation.selectedItemId = R.id.tab_my
        // Idling the main looper runs the pending tab switch and its fragment transaction before
        // the visible fragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The visible fragment is taken as the last one in the manager that is not hidden.
        return main.supportFragmentManager.fragments.last { !it.isHidden }
    }

    /** From the app's start, with no one logged in: the "my" tab opens the login screen. */
    private fun loginScreen(): Pair<MainActivity, LoginActivity> {
        val main = launch() as MainActivity
        // With nobody logged in, the home page stays visible and the login screen is started
        // instead.
        assertTrue(myTab(main) is MainFragment)
        return main to next(LoginActivity::class.java)
    }

    /** Logs in as [mobile] with the password on [login]; gives the fragment [main] shows after the switch to the my tab. */
    private fun passwordLogin(main: MainActivity, login: LoginActivity, mobile: String): Fragment {
        // The helper always types the same password, so every account it logs in must have that
        // password on the test server.
        type(login, R.id.et_input_account to mobile, R.id.et_input_pwd to "12345678")
        tap(login, R.id.bt_login)
        toast("登录成功！")
        // Advancing the main looper by 500 ms lets work that the login posts with a delay run
        // before the fragments are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return main.supportFragmentManager.fragments.last { !it.isHidden }
    }

    /** Asks [a] for a captcha for [phone] with its button [id]; returns the code the SMS gateway sent. */
    private fun captcha(a: Activity, phone: String, id: Int = R.id.tv_get_captcha): String {
        type(a, R.id.et_input_phone_number to phone)
        tap(a, id)
        toast("获取验证码成功！")
        // The button must be disabled once a code has been sent.
        assertFalse(a.findViewById<View>(id).isEnabled)
        // The code is read from what the test server recorded for this phone. getValue throws if
        // no code was sent.
        return server.captchas.getValue(phone)
    }

    @Test
    fun registerWithCaptchaFromTheLoginScreen() {
        val login = loginScreen().second
        // The right-hand text of the login title opens registration.
        tap(login.findViewById<TitleView>(R.id.title_login).mRightTextView)
        val register = next(RegisterActivity::class.java)
        tap(register, R.id.tv_show_service)
        val web = next(WebViewActivity::class.java)
        // The service terms link must load its fixed page in the web view.
        assertEquals("http://www.company.example/index/index/gsfw", shadowOf(web.findViewById<WebView>(R.id.wv_activity)).lastLoadedUrl)

        // The captcha call is evaluated first as an argument and fills the phone field, so the
        // code and password are typed after it.
        type(register, R.id.et_input_captcha to captcha(register, "13900000009"), R.id.et_input_pwd to "abcd1234")
        register.findViewById<CheckBox>(R.id.cb_service).isChecked = true
        tap(register, R.id.bt_register)
        toast("注册成功，跳转到登录页面！")
        // Registration closes its screen and goes on to the phone login screen. The server stores
        // the password as typed.
        assertTrue(register.isFinishing)
        next(PhoneLoginActivity::class.java)
        assertEquals("abcd1234", user("13900000009").get("pwd").asString)
    }

    @Test
    fun loginWithPasswordShowsTheMyTab() {
        val (main, login) = loginScreen()
        val centre = passwordLogin(main, login, "13800000003")
        assertTrue(login.isFinishing)
        // The saved token must map to user id 3 in the server's token table.
        assertTrue(server.tokens[MainApplication.getInstance().token] == 3)
        // This account's role leads to the agent centre.
        assertTrue(centre is AgentMyFragment)
        assertEquals("13800000003", text(centre.view!!, R.id.tv_phone_number))
    }

    @Test
    fun sellOnTheHomePageAsksForALoginThenOpensTheForm() {
        val main = launch() as MainActivity
        // The first tap, made while logged out, must open the login screen instead of the form.
        // After login, the same tap opens the form.
        tap(main, R.id.ll_house_sell)
        passwordLogin(main, next(LoginActivity::class.java), "13800000001")
        tap(main, R.id.ll_house_sell)
        next(IssueHousePersonActivity::class.java)
    }

    @Test
    fun loginWithPhoneAndCaptcha() {
        val login = loginScreen().second
        // Switching to phone login closes the password login screen at once.
        tap(login, R.id.tv_phone_number_login)
        assertTrue(login.isFinishing)
        val phoneLogin = next(PhoneLoginActivity::class.java)
        type(phoneLogin, R.id.et_input_captcha to captcha(phoneLogin, "13800000001"))
        tap(phoneLogin, R.id.bt_login)
        // The screen finishes only after the login request returns, so the test waits instead of
        // checking once.
        waitFor { phoneLogin.isFinishing }
        assertEquals("13800000001", saved!!.user_mobile)
        // A new main activity is started, so the my tab is read from that new instance.
        val centre = myTab(next(MainActivity::class.java))
        assertTrue(centre is PersonalMyFragment)
        assertEquals("13800000001", text(centre.view!!, R.id.tv_phone_number))
    }

    @Test
    fun findPasswordThenLogInWithIt() {
        val login = loginScreen().second
        tap(login, R.id.tv_find_forget_pwd)
        val find = next(FindPwdActivity::class.java)
        type(find, R.id.et_input_captcha to captcha(find, "13800000001"), R.id.et_input_pwd to "newpass01")
        tap(find, R.id.bt_submit)
        toast("修改密码成功！")
        assertTrue(find.isFinishing)
        assertEquals("newpass01", user("13800000001").get("pwd").asString)
        // The password login screen is still open underneath, so the new password is tried on it
        // directly.
        type(login, R.id.et_input_account to "13800000001", R.id.et_input_pwd to "newpass01")
        tap(login, R.id.bt_login)
        toast("登录成功！")
    }

    @Test
    fun setPasswordFromTheProfile() {
        loginAs("13800000002")
        tap(myTab(launch() as MainActivity).view!!.findViewById(R.id.tv_edit_my_profile))
        tap(next(ProfileActivity::class.java), R.id.ll_set_pwd)
        val set = next(SetPwdActivity::class.java)
        // This screen's captcha button has a different id, which is passed to the helper.
        type(set, R.id.et_input_captcha to captcha(set, "13800000002", R.id.bt_get_captcha), R.id.et_input_pwd to "company88", R.id.et_input_confirm_pwd to "company89")
        tap(set, R.id.bt_submit)
        // A mismatched confirmation is refused with a toast. Only the matching retry changes the
        // stored password.
        toast("密码和确认密码不一致！")
        type(set, R.id.et_input_confirm_pwd to "company88")
        tap(set, R.id.bt_submit)
        toast("修改密码成功！")
        assertTrue(set.isFinishing)
        assertEquals("company88", user("13800000002").get("pwd").asString)
    }

    @Test
    fun logoutFromTheUserCentre() {
        // The token is kept so the test can later check that the server dropped it.
        val token = loginAs("13800000002").token
        val main = launch() as MainActivity
        val centre = myTab(main)
        assertTrue(centre is CompanyMyFragment)
        tap(centre.view!!.findViewById(R.id.ll_logout))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        toast("已退出登录！")
        assertNull(saved)
        // Logout leaves an empty token rather than null, and the server forgets the old token.
        assertEquals("", MainApplication.getInstance().token)
        assertFalse(server.tokens.containsKey(token))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Once the delayed work has run, the my tab falls back to the home page and the login
        // screen opens again.
        assertTrue(myTab(main) is MainFragment)
        // A second company account logs in after the log out: its centre shows it, not the first.
        server.db.getAsJsonArray("users").add(user("13800000002").deepCopy().apply { addProperty("user_id", 4); addProperty("user_mobile", "13800000004") })
        // The copied row keeps the first account's company role and password but has a new id and
        // mobile, so a stale centre would show the wrong number.
        val second = passwordLogin(main, next(LoginActivity::class.java), "13800000004")
        assertTrue(second is CompanyMyFragment)
        assertEquals("13800000004", text(second.view!!, R.id.tv_phone_number))
    }

    @Test
    fun profileAndNicknameChange() {
        loginAs("13800000001")
        tap(myTab(launch() as MainActivity).view!!.findViewById(R.id.tv_edit_my_profile))
        val profile = next(ProfileActivity::class.java)
        assertEquals("张三", text(profile.window.decorView, R.id.tv_nick_name))
        assertEquals("13800000001", text(profile.window.decorView, R.id.tv_phone_number))
        profile.findViewById<View>(R.id.ll_set_nick_name).performClick()
        // The nickname screen is started for a result. The test builds it from the captured intent
        // and later feeds its result back to the profile.
        val request = shadowOf(profile).nextStartedActivityForResult
        val nick = Robolectric.buildActivity(ChangeNickNameActivity::class.java, request.intent).setup().get()
        // An empty nickname is refused first.
        tap(nick, R.id.bt_submit)
        toast("请输入昵称！")
        type(nick, R.id.et_input_nick_name to "王小五")
        tap(nick, R.id.bt_submit)
        waitFor { nick.isFinishing }
        // Passing the nickname screen's result code and intent back to the profile is what updates
        // the nickname it shows.
        shadowOf(profile).receiveResult(request.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
        assertEquals("王小五", text(profile.window.decorView, R.id.tv_nick_name))
        assertEquals("王小五", user("13800000001").get("user_nick").asString)
        // The new nickname must also reach the server row and the saved user.
        assertEquals("王小五", saved!!.user_nick)
    }

    /** Logs in as [mobile], opens the "my" tab and taps the avatar, then [button] of its sheet. */
    private fun avatarSheet(mobile: String, button: Int): MainActivity {
        loginAs(mobile)
        val main = launch() as MainActivity
        // The avatar opens a sheet dialog, and button picks either album or camera from it.
        tap(myTab(main).view!!.findViewById(R.id.iv_avatar))
        tap(ShadowDialog.getLatestDialog().findViewById(button))
        return main
    }

    /** Plays the device's camera (a shot) and uCrop for [main]; returns the bytes of the cropped picture. */
    private fun shoot(main: MainActivity): ByteArray {
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera answers with a 32 by 32 bitmap in the data extra, which is the thumbnail form
        // the app reads.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)))
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        // The crop activity is only recorded, not run. The test therefore copies the JPEG the app
        // wrote into the output uri and reports success, which makes those bytes the expected
        // upload.
        val output = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        val bytes = File(crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!.path!!).readBytes()
        File(output.path!!).writeBytes(bytes)
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        return bytes
    }

    /** The upload reached the object store with [bytes], and the user's new picture is saved on the server and in the app. */
    private fun assertAvatar(mobile: String, host: String, bytes: ByteArray) {
        toast("头像上传成功！")
        val url = user(mobile).get("user_headpic").asString
        assertEquals(url, saved!!.user_headpic)
        // The picture URL must begin with the role's image host. The key after that host is then
        // fetched from the bucket on the local store.
        assertTrue(url, url.startsWith(host))
        // The object store is addressed path style, with the bucket as the first path segment.
        assertArrayEquals(bytes, URL("http://127.0.0.1:${server.port}/${app.getString(R.string.oss_bucket)}/${url.removePrefix(host)}").readBytes())
    }

    @Test
    fun avatarFromTheAlbumInThePersonalCentre() {
        avatarSheet("13800000001", R.id.bt_album)
        // A 3000-byte file with a repeating byte pattern, so a truncated or altered upload fails
        // the byte comparison.
        val image = File.createTempFile("picked", ".jpg").apply { writeBytes(ByteArray(3000) { (it % 251).toByte() }) }
        pickImage(image)
        assertAvatar("13800000001", "http://img.example/", image.readBytes())
    }

    @Test
    fun avatarFromTheCameraInTheAgentCentre() {
        // Granting the permissions up front lets the camera open without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val main = avatarSheet("13800000003", R.id.bt_camera)
        assertAvatar("13800000003", "http://img.example/", shoot(main))
    }

    @Test
    fun avatarFromTheCameraAfterThePermissionInTheCompanyCentre() {
        val main = avatarSheet("13800000002", R.id.bt_camera)
        val request = shadowOf(main).lastRequestedPermission
        // The requested permissions are granted, and the result is delivered as all zeros, which
        // means granted.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        // The company centre stores pictures under a different host.
        assertAvatar("13800000002", "http://img.cdn.example/", shoot(main))
    }

    @Test
    fun applyForAgentReviewAndSeeItsStateOnReturn() {
        loginAs("13800000001")
        tap(myTab(launch() as MainActivity).view!!.findViewById(R.id.ll_company_auth))
        val dialog = ShadowDialog.getLatestDialog()
        // The second option in the identity group is chosen. The server then records audit_class 2
        // and user_audit 1.
        dialog.findViewById<RadioGroup>(R.id.rg_select_identity).getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.bt_certification).performClick()
        toast("申请认证成功，请耐心等待审核！")
        assertFalse(dialog.isShowing)
        assertEquals(1, user("13800000001").get("user_audit").asInt)
        assertEquals("2", user("13800000001").get("audit_class").asString)
        assertEquals(1, saved!!.user_audit)

        val centre = myTab(launch() as MainActivity).view!!
        // The centre now shows the in-review state.
        assertEquals("审核中", text(centre, R.id.tv_auth_state))
        tap(centre.findViewById(R.id.ll_company_auth))
        // Tapping the review entry again shows the same dialog object, not a new one.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun loginAndRegisterRefuseBadInput() {
        val login = loginScreen().second
        // Each case types both fields and expects its toast. The last case has a password that is
        // long enough but wrong.
        for ((fields, message) in listOf(
                listOf("", "") to "请输入账号！", listOf("13800000001", "") to "请输入密码!",
                listOf("13800000001", "1234567") to "密码长度至少为8位！", listOf("13800000001", "12345679") to "账号或密码错误")) {
            type(login, R.id.et_input_account to fields[0], R.id.et_input_pwd to fields[1])
            tap(login, R.id.bt_login)
            toast(message)
        }
        // None of the refused attempts saves a user.
        assertNull(saved)

        tap(login.findViewById<TitleView>(R.id.title_login).mRightTextView)
        val register = next(RegisterActivity::class.java)
        // A ten-digit phone number is refused before any code is requested.
        type(register, R.id.et_input_phone_number to "1390000000")
        tap(register, R.id.tv_get_captcha)
        toast("请输入正确的手机号码！")
        type(register, R.id.et_input_phone_number to "13900000009", R.id.et_input_captcha to "123456", R.id.et_input_pwd to "abc")
        // The password format is checked before the service agreement, so the checkbox is ticked
        // only after both messages have appeared.
        for ((pwd, message) in listOf("abc" to "请输入正确的密码格式！", "abcd1234" to "必须同意《示例使用服务协议》！")) {
            type(register, R.id.et_input_pwd to pwd)
            tap(register, R.id.bt_register)
            toast(message)
        }
        register.findViewById<CheckBox>(R.id.cb_service).isChecked = true
        tap(register, R.id.bt_register)
        // No code was ever sent for this phone, so the typed code is refused and no user row is
        // created.
        toast("验证码错误")
        assertFalse(server.db.getAsJsonArray("users").any { it.asJsonObject.get("user_mobile").asString == "13900000009" })
    }

    @Test
    fun captchaScreensRefuseAWrongCodeAndAFailedRequestIsTold() {
        val login = loginScreen().second
        tap(login, R.id.tv_find_forget_pwd)
        val find = next(FindPwdActivity::class.java)
        // A short password is refused even with a valid code.
        type(find, R.id.et_input_captcha to captcha(find, "13800000001"), R.id.et_input_pwd to "short")
        tap(find, R.id.bt_submit)
        toast("密码长度至少为8位！")
        type(find, R.id.et_input_captcha to "000000", R.id.et_input_pwd to "newpass01")
        tap(find, R.id.bt_submit)
        toast("验证码错误")
        // The refused attempts leave the original password in place.
        assertEquals("12345678", user("13800000001").get("pwd").asString)

        tap(login, R.id.tv_phone_number_login)
        val phoneLogin = next(PhoneLoginActivity::class.java)
        type(phoneLogin, R.id.et_input_phone_number to "13800000001", R.id.et_input_captcha to "000000")
        tap(phoneLogin, R.id.bt_login)
        toast("验证码错误")
        assertNull(saved)

        // With the server stopped, the same login fails in transport and shows the network failure
        // toast, and the screen stays open.
        server.stop()
        tap(phoneLogin, R.id.bt_login)
        toast("网络请求失败！")
        assertFalse(phoneLogin.isFinishing)
    }

    @Test
    fun refusedCameraPermissionOpensNoCamera() {
        val main = avatarSheet("13800000001", R.id.bt_camera)
        val request = shadowOf(main).lastRequestedPermission
        // Every result is -1, which means denied.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { -1 })
        toast("权限申请被拒绝！")
        // Draining all the started activities finds no camera intent, and the user still has no
        // picture.
        assertFalse(generateSequence { shadowOf(main).nextStartedActivityForResult }.any { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE })
        assertTrue(user("13800000001").get("user_headpic").isJsonNull)
    }
}
