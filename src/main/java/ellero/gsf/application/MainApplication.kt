/*
 * Application subclass that stores a static reference to itself in onCreate, so other code can
 * reach it through getInstance or instance, and starts OSSUtils there. It also wraps
 * SharedPreferencesUtils to save, read and clear the logged-in user's info and token under the
 * keys "user_info" and "token".
 */
package ellero.gsf.application

import android.app.Application

import ellero.gsf.entity.UserInfoEntity
import ellero.gsf.utils.OSSUtils
import ellero.gsf.utils.SharedPreferencesUtils

class MainApplication : Application() {
    companion object {
        /**
         * This is lateinit, so reading it through getInstance or instance before onCreate has run
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var application: MainApplication
        fun getInstance(): MainApplication {
            return application
        }
        val instance: MainApplication @JvmName("instance") get() = application
    }

    override fun onCreate() {
        super.onCreate()
        init()
    }

    private fun init() {
        application = this
        OSSUtils.init(this)
    }

    /**
     * 存储用户信息
     */
    fun saveUserInfo(userInfo: UserInfoEntity) {
        SharedPreferencesUtils.setParam("user_info", userInfo)
    }

    /**
     * 删除用户信息
     */
    fun deleteUserInfo() {
        SharedPreferencesUtils.clearParam("user_info")
        // The token is overwritten with an empty string rather than removed, so the "token" key
        // still exists afterwards.
        saveToken("")
    }

    /**
     * 获取用户信息
     */
    val userInfo: UserInfoEntity? get() {
        return SharedPreferencesUtils.getParam("user_info") as UserInfoEntity?
    }

    /**
     * 存储用户token
     */
    fun saveToken(token: String) {
        SharedPreferencesUtils.setParam("token", token)
    }

    /**
     * 获取用户token
     */
    val token: String? get() {
        return SharedPreferencesUtils.getParam("token") as String?
    }


}
