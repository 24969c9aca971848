/*
 * Hosts the app's bottom-tab screen, where one container, fl_main, swaps between a home, a
 * recommend, a message and a user-centre fragment by hiding the current one and showing or adding
 * the chosen one. Tab taps and BaseEvent codes posted on EventBus both go through switchFragment
 * and switchIcon. Those two share mCurrentFragment and mCurrentSelectedItemId as the record of
 * what is on screen. The my tab picks one of three centres from the saved user's class_id and
 * user_audit, or opens login when no token is held. Permission results open the camera and send
 * the photo on to be uploaded as the new avatar.
 */
package ellero.gsf

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Toast

import java.io.File

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ellero.gsf.activity.LoginActivity
import ellero.gsf.application.MainApplication
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.UserInfoEntity
import ellero.gsf.event.BaseEvent
import ellero.gsf.fragment.AgentMyFragment
import ellero.gsf.fragment.CompanyMyFragment
import ellero.gsf.fragment.MainFragment
import ellero.gsf.fragment.MessageFragment
import ellero.gsf.fragment.PersonalMyFragment
import ellero.gsf.fragment.RecommendFragment
import ellero.gsf.net.NetWorks
import ellero.gsf.utils.OSSUtils
import ellero.gsf.utils.RxGalleryFinalUtils
import ellero.gsf.utils.SystemUtils

import unnamed.BottomNavigationViewHelper

class MainActivity : BaseActivity() {
    /**
     * 用户信息
     */
    val mUserInfo: UserInfoEntity? get() = SystemUtils.getUserInfo()
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at zero, so the
     * first press only warns.
     */
    private var firstTime: Long = 0
    /**
     * The fragment now shown in fl_main; initData sets it, so switchFragment must not run before
     * initData.
     */
    private lateinit var mCurrentFragment: Fragment

    /**
     * Codes read from BaseEvent.code in onEvent. CODE_SEARCH_RECOMMEND_HOUSE is only posted here,
     * after the recommend switch, and onEvent does not handle it.
     */
    companion object {
        const val CODE_SWITCH_TO_MAIN = 0
        const val CODE_SWITCH_TO_RECOMMEND = 1
        const val CODE_SWITCH_TO_MY_FRAGMENT = 2
        const val CODE_SEARCH_RECOMMEND_HOUSE = 3
    }

    /**
     * The three tab fragments are built with the activity, but only mMainFragment is added at
     * start; the others are added on their first switch. The centres below are held as Lazy so
     * isInitialized can tell which were ever created.
     */
    private var mMainFragment = MainFragment()
    private var mRecommendFragment = RecommendFragment()
    private var mMessageFragment = MessageFragment()
    /**
     * 个人用户中心
     */
    private var mPersonalMyFragment = lazy { PersonalMyFragment() }
    /**
     * 经纪人用户中心
     */
    private var mAgentMyFragment = lazy { AgentMyFragment() }
    /**
     * 公司用户中心
     */
    private var mCompanyMyFragment = lazy { CompanyMyFragment() }
    /**
     * 默认选中首页
     */
    private var mCurrentSelectedItemId = R.id.tab_main

    override fun getLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // Shift mode is turned off and the tint cleared so each tab shows its own drawable. The
        // start icon is set by hand because switchIcon only swaps icons when the id changes.
        BottomNavigationViewHelper.disableShiftMode(bnv_bottom_navigation)
        bnv_bottom_navigation.itemIconTintList = null
        val currentSelectItem = bnv_bottom_navigation.menu.findItem(mCurrentSelectedItemId)
        currentSelectItem.icon = getDrawable(R.mipmap.icon_main_selected)
    }

    override fun initData() {
        // Main is the only fragment added up front, and mCurrentFragment must match it so the
        // first switch hides it.
        supportFragmentManager.beginTransaction().add(R.id.fl_main, mMainFragment).commit()
        mCurrentFragment = mMainFragment
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(baseEvent: BaseEvent<Any>){
        // Each branch defers its switch by 500 ms through a new Handler; codes other than these
        // three are ignored.
        when (baseEvent.code) {
            CODE_SWITCH_TO_MAIN -> {
                Handler().postDelayed({
                    switchFragment(mMainFragment)
                    switchIcon(bnv_bottom_navigation.menu.findItem(R.id.tab_main))
                    // Only the log out posts this code: the centres read their user once, so they
                    // are dropped and the next switch to the my tab makes them for the user then saved.
                    supportFragmentManager.beginTransaction().apply {
                        // Only centres whose Lazy was already initialised are removed, so none is
                        // built just to be removed. The fresh Lazy holders that follow make the
                        // next my-tab switch build a new instance.
                        listOf(mPersonalMyFragment, mAgentMyFragment, mCompanyMyFragment).filter { it.isInitialized() }.forEach { remove(it.value) }
                    }.commit()
                    mPersonalMyFragment = lazy { PersonalMyFragment() }
                    mAgentMyFragment = lazy { AgentMyFragment() }
                    mCompanyMyFragment = lazy { CompanyMyFragment() }
                }, 500)
            }
            CODE_SWITCH_TO_RECOMMEND -> {
                Handler().postDelayed({
                    switchFragment(mRecommendFragment)
                    switchIcon(bnv_bottom_navigation.menu.findItem(R.id.tab_recommend))
                    // Posted only after the switch, so the search request follows the recommend
                    // fragment being shown.
                    EventBus.getDefault().post(BaseEvent<Any>(CODE_SEARCH_RECOMMEND_HOUSE, Any()))
                }, 500)
            }
            CODE_SWITCH_TO_MY_FRAGMENT -> {
                Handler().postDelayed({
                    switchToMyFragment()
                    switchIcon(bnv_bottom_navigation.menu.findItem(R.id.tab_my))
                }, 500)
            }
        }
    }

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: presses at 10000 and 11500 ms differ by 1500, which is not over 2000, so the
        // second press exits. A gap of 2500 only warns again and restarts the window.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再次按下退出应用！", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else
            exitApp()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun initListener() {
        bnv_bottom_navigation.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.tab_main -> switchFragment(mMainFragment)
                    R.id.tab_recommend -> switchFragment(mRecommendFragment)
                    R.id.tab_message -> switchFragment(mMessageFragment)
                    // With no token the login screen opens and this returns before switchIcon, so
                    // the tab icons stay as they were. Returning true still lets the view mark the
                    // my item as checked.
                    R.id.tab_my -> if (!switchToMyFragment()) return true
                }
                switchIcon(item)
                return true
            }
        })
    }

    private fun switchFragment(fragment: Fragment) {
        // The chosen fragment is shown in every case; when it is already current, this is the
        // whole switch.
        supportFragmentManager.beginTransaction().show(fragment).commit()
        if (fragment != mCurrentFragment) {
            // A fragment not yet added is attached to fl_main once, and after that it is only
            // shown or hidden.
            supportFragmentManager.beginTransaction().hide(mCurrentFragment).commit()
            if (fragment.isAdded)
                supportFragmentManager.beginTransaction().show(fragment).commit()
            else
                supportFragmentManager.beginTransaction().add(R.id.fl_main, fragment).commit()
            mCurrentFragment = fragment
        }
    }

    private fun switchIcon(item: MenuItem) {
        // Reselecting the current tab changes nothing. Otherwise the old item gets its unselected
        // drawable and the new one its selected drawable; going from main to message, for example,
        // swaps icon_main_selected for icon_main_un_selected.
        if (item.itemId != mCurrentSelectedItemId) {
            val currentItem = bnv_bottom_navigation.menu.findItem(mCurrentSelectedItemId)
            when (mCurrentSelectedItemId) {
                R.id.tab_main -> currentItem.icon = getDrawable(R.mipmap.icon_main_un_selected)
                R.id.tab_recommend -> currentItem.icon = getDrawable(R.mipmap.icon_recommend_un_selected)
                R.id.tab_message -> currentItem.icon = getDrawable(R.mipmap.icon_message_un_selected)
                R.id.tab_my -> currentItem.icon = getDrawable(R.mipmap.icon_my_un_selected)
            }
            when (item.itemId) {
                R.id.tab_main -> item.icon = getDrawable(R.mipmap.icon_main_selected)
                R.id.tab_recommend -> item.icon = getDrawable(R.mipmap.icon_recommend_selected)
                R.id.tab_message -> item.icon = getDrawable(R.mipmap.icon_message_selected)
                R.id.tab_my -> item.icon = getDrawable(R.mipmap.icon_my_selected)
            }
            mCurrentSelectedItemId = item.itemId
        }
    }

    private fun switchToMyFragment(): Boolean {
        // An empty or null token counts as logged out: login opens, and false tells the tab
        // listener not to move the icon.
        if (!TextUtils.isEmpty(MainApplication.instance.token)) {
            // mUserInfo is the user saved now (read at each switch). If it is null, classId is null
            // and the personal center is shown.
            var classId = mUserInfo?.class_id
            var userAudit = mUserInfo?.user_audit
            // class_id 为 "0" 或 user_audit 为 1 时显示个人用户中心
            if (classId == "0" || (userAudit != null && userAudit == 1)) {
                switchFragment(mPersonalMyFragment.value)
                return true
            }
            // class_id "2" shows the agent centre and "1" the company centre; any other value, or
            // null, shows the personal one. Calling .value creates a centre on its first use.
            when(classId){
                "2" -> switchFragment(mAgentMyFragment.value)
                "1" -> switchFragment(mCompanyMyFragment.value)
                else -> switchFragment(mPersonalMyFragment.value)
            }
        } else {
            startActivity(Intent(applicationContext, LoginActivity::class.java))
            return false
        }
        return true
    }

    /**
     * 处理GalleryFinal
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded so the gallery helper can handle the results of its own requests.
        super.onActivityResult(requestCode, resultCode, data)
        RxGalleryFinalUtils.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 处理权限问题
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant is checked, and an empty result array does nothing.
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The callback receives the photo's path. Its file name becomes the upload name,
                // and the local file is deleted in the success callback before the avatar address
                // is sent to the server.
                SystemUtils.openCamera(this) {
                    val name = File(it).name
                    OSSUtils.uploadImageToOss(name, it!!, { request, _ ->
                        File(it).delete()
                        NetWorks.updateAvatar("http://img.cdn.example/" + request?.objectKey) {
                            if (it.error) {
                                Toast.makeText(this, "头像上传成功！", Toast.LENGTH_SHORT).show()
                                mUserInfo?.user_headpic = "http://img.cdn.example/" + request?.objectKey
                                MainApplication.getInstance().saveUserInfo(mUserInfo!!)
                            } else {
                                Toast.makeText(this, it.errMsg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }, { _, _, _ ->
                        Toast.makeText(this, "failure", Toast.LENGTH_SHORT).show()
                    })
                }
            } else {
                Toast.makeText(this, "权限申请被拒绝！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
