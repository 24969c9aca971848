/*
 * Holds app-wide helpers: a cached copy of the signed-in user, keyboard hiding, picking or
 * shooting a cropped photo, wrapping an image file for upload, and a confirmed logout. The user
 * cache is the only shared state: getUserInfo fills it lazily from MainApplication and logout
 * clears it, so the next read loads whatever the application then holds. Photo results reach
 * callers through callbacks as file paths. Those paths can be passed to createMultipartBody to
 * build an upload part.
 */
package ellero.gsf.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import cn.finalteam.rxgalleryfinal.RxGalleryFinal
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener

import com.yalantis.ucrop.model.AspectRatio

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import ellero.gsf.MainActivity
import ellero.gsf.application.MainApplication
import ellero.gsf.base.BaseActivity
import ellero.gsf.entity.UserInfoEntity
import ellero.gsf.event.BaseEvent
import ellero.gsf.net.NetWorks

object SystemUtils {
    private val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    )

    /**
     * Cache for getUserInfo and reset by logout; it is null until the first successful read.
     */
    private var mUserInfoEntity: UserInfoEntity? = null

    /**
     * Returns the cached user, loading it from MainApplication only while the cache is null; if
     * the application also has no user, every call asks it again.
     */
    fun getUserInfo() = if (null == mUserInfoEntity) {
        mUserInfoEntity = MainApplication.getInstance().userInfo
        mUserInfoEntity
    } else mUserInfoEntity

    /**
     * 隐藏软键盘
     */
    fun hideKeyboardFrom(activity: Activity) {
        val imm = activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no window token to use, so the method does nothing.
        val view = activity.currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    fun openGallery(context: Context, selectedListener: (String) -> Unit) {

        // The result handler passed to subscribe is empty; the chosen image reaches the caller
        // only through the listener registered below, after the crop.
        RxGalleryFinal
                .with(context)
                .image()
                .crop()
                .cropAspectRatioOptions(0, AspectRatio("裁剪", 30.toFloat(), 30.toFloat()))
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(object : RxBusResultDisposable<ImageRadioResultEvent>() {
                    override fun onEvent(imageRadioResultEvent: ImageRadioResultEvent) {
                    }
                })
                .openGallery()

        // RxGalleryListener is a single shared instance, so each call replaces the callback from
        // the previous call.
        RxGalleryListener.getInstance().setRadioImageCheckedListener(object : IRadioImageCheckedListener {
            override fun cropAfter(t: Any?) {
                // Only a File result is forwarded, as its path; any other result type is ignored.
                when (t) {
                    is File -> {
                        selectedListener(t.path)
                    }
                }
            }

            override fun isActivityFinish(): Boolean {
                return true
            }
        })
    }

    fun openCamera(activity: Activity, onCropSuccess: (String?) -> Unit) {
        // The camera opens only when both storage-write and camera permission are already granted.
        if (
                (ContextCompat.checkSelfPermission(activity, permissions[0])
                        == PackageManager.PERMISSION_GRANTED)
                        && ContextCompat.checkSelfPermission(activity, permissions[1])
                        == PackageManager.PERMISSION_GRANTED) {
            RxGalleryFinalUtils
                    .init(object : RxGalleryFinalUtils.RxGalleryFinalCropListener {
                        override fun getSimpleActivity() = activity
                        override fun onCropSuccess(uri: Uri?) {
                            // The caller receives the cropped image's URI path, or null when the
                            // URI is null.
                            onCropSuccess(uri?.path)
                        }

                        override fun onCropCancel() {

                        }

                        override fun onCropError(errorMessage: String) {

                        }
                    })
                    .openCamera()
        } else {
            // Only asks for the permissions, with request code 0, and does not open the camera;
            // the caller has to call again once they are granted.
            ActivityCompat.requestPermissions(activity, permissions, 0)
        }
    }


    /**
     * Builds the multipart part without reading or checking the file.
     */
    fun createMultipartBody(filePath: String): MultipartBody.Part {
        val file = File(filePath)
        // The content type is always image/jpeg, whatever the file's extension.
        val requestBody = RequestBody
                .create(MediaType
                        .parse("image/jpeg"), file)

        // The form field is named "file" and the file name is the last path segment, so
        // "/sdcard/pics/a.jpg" is sent as "a.jpg".
        return MultipartBody
                .Part
                .createFormData("file", file.name, requestBody)
    }


    /**
     * Nothing happens unless the user confirms the dialog and the server logout call returns.
     */
    fun logout(activity: Activity, callback: () -> Unit = {}) {
        DialogUtils
                .showLogoutDialog(
                        activity,
                {
                    NetWorks.logout {
                        val action = {
                            (activity as BaseActivity).let {
                                // The main screen is told to switch to its main page, then the
                                // stored user and the cache are cleared, so getUserInfo no longer
                                // returns the old user.
                                EventBus.getDefault().post(BaseEvent<Any>(MainActivity.CODE_SWITCH_TO_MAIN, Any()))
                                MainApplication.getInstance().deleteUserInfo()
                                mUserInfoEntity = null
                                activity.run {
                                    // The toast and the caller's callback are posted to the main
                                    // thread, whatever thread the network callback ran on.
                                    runOnUiThread {
                                        Toast.makeText(activity, "已退出登录！", Toast.LENGTH_SHORT).show()
                                        callback()
                                    }
                                }
                            }
                        }

                        action()

                    }
                }
        )
    }
}
