// Part of the stand-in for the RxGalleryFinal library, written from the app's calls: a window-less
// activity that opens the system's image picker, copies the pick to a file (sent to the subscriber
// as an ImageRadioResultEvent), crops it with uCrop when asked, and gives the cropped file to
// RxGalleryListener's IRadioImageCheckedListener.cropAfter.
package cn.finalteam.rxgalleryfinal.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cn.finalteam.rxgalleryfinal.RxGalleryFinal
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent
import com.yalantis.ucrop.UCrop
import java.io.File

class GalleryPickActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) pick()
    }

    private fun pick() {
        val mime = RxGalleryFinal.pending?.mime ?: return done()
        val pick = Intent(Intent.ACTION_PICK).setType(mime)
        startActivityForResult(if (pick.resolveActivity(packageManager) != null) pick
            else Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mime), PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val request = RxGalleryFinal.pending
        if (request == null || resultCode != RESULT_OK || data == null) return done()
        if (requestCode == PICK) {
            val uri = data.data ?: return done()
            val picked = File(cacheDir, "gallery_${System.currentTimeMillis()}")
            (contentResolver.openInputStream(uri) ?: return done()).use { i -> picked.outputStream().use { i.copyTo(it) } }
            request.subscriber?.onEvent(ImageRadioResultEvent(picked))
            if (!request.crop) return next()
            val options = UCrop.Options()
            if (request.ratios.isNotEmpty()) options.setAspectRatioOptions(request.ratioIndex, *request.ratios)
            UCrop.of(Uri.fromFile(picked), Uri.fromFile(File(cacheDir, "crop_${picked.name}.jpg")))
                .withOptions(options).start(this)
        } else if (requestCode == UCrop.REQUEST_CROP) {
            val cropped = UCrop.getOutput(data)?.path ?: return done()
            RxGalleryListener.radioListener?.cropAfter(File(cropped))
            next()
        }
    }

    private fun next() = if (RxGalleryListener.radioListener?.isActivityFinish() == false) pick() else done()

    private fun done() {
        RxGalleryFinal.pending = null
        finish()
    }

    private companion object {
        const val PICK = 1
    }
}
