/*
 * Runs a camera-then-crop flow through one stored listener. init keeps the listener, openCamera
 * starts the camera from the listener's activity, and that activity must forward its results to
 * onActivityResult. A camera result is saved as a JPEG in the cache directory and handed to uCrop
 * for a square crop. The crop result then reaches the listener as success, error or cancel.
 */
package ellero.gsf.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import com.yalantis.ucrop.UCrop

import java.io.File

/**
 * 拍照并用 uCrop 裁剪，结果由宿主 Activity 的 onActivityResult 交回
 */
object RxGalleryFinalUtils {
    private const val TAKE_IMAGE_REQUEST_CODE = 1001

    interface RxGalleryFinalCropListener {
        fun getSimpleActivity(): Activity

        fun onCropSuccess(uri: Uri?)

        fun onCropCancel()

        fun onCropError(errorMessage: String)
    }

    private var listener: RxGalleryFinalCropListener? = null

    fun init(listener: RxGalleryFinalCropListener) = apply { this.listener = listener }

    fun openCamera() {
        listener?.getSimpleActivity()?.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_IMAGE_REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without a listener set by init, every result is ignored.
        val listener = listener ?: return
        when (requestCode) {
            TAKE_IMAGE_REQUEST_CODE -> {
                // The camera result is read only from its thumbnail in the data extra. A non-OK
                // result code reports cancel even when a bitmap came back.
                val bitmap = data?.extras?.get("data") as? Bitmap
                if (resultCode != Activity.RESULT_OK) listener.onCropCancel()
                else if (bitmap == null) listener.onCropError("拍照失败！")
                else {
                    val activity = listener.getSimpleActivity()
                    val source = File(activity.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
                    source.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                    // Input and output share the timestamped name, with the output prefixed crop_.
                    // The 1:1 ratio forces a square result.
                    UCrop.of(Uri.fromFile(source), Uri.fromFile(File(activity.cacheDir, "crop_${source.name}")))
                            .withAspectRatio(1f, 1f)
                            .start(activity)
                }
            }
            UCrop.REQUEST_CROP -> when (resultCode) {
                Activity.RESULT_OK -> listener.onCropSuccess(UCrop.getOutput(data!!))
                UCrop.RESULT_ERROR -> listener.onCropError(UCrop.getError(data!!)?.message ?: "")
                else -> listener.onCropCancel()
            }
        }
    }
}
