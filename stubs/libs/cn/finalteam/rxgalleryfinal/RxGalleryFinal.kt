// Stand-in for the RxGalleryFinal library's entry point, written from the app's calls: a builder for
// one gallery request, which GalleryPickActivity carries out with the system's picker and uCrop.
package cn.finalteam.rxgalleryfinal

import android.content.Context
import android.content.Intent
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent
import cn.finalteam.rxgalleryfinal.ui.GalleryPickActivity
import com.yalantis.ucrop.model.AspectRatio

class RxGalleryFinal private constructor(private val context: Context) {
    internal var mime = "*/*"
    internal var crop = false
    internal var ratioIndex = 0
    internal var ratios: Array<out AspectRatio> = emptyArray()
    internal var subscriber: RxBusResultDisposable<ImageRadioResultEvent>? = null

    fun image() = apply { mime = "image/*" }
    fun crop() = apply { crop = true }
    fun cropAspectRatioOptions(selectedByDefault: Int, vararg aspectRatios: AspectRatio) =
        apply { ratioIndex = selectedByDefault; ratios = aspectRatios }

    /** Single choice: the system picker hands back one image, so this is the only mode. */
    fun radio() = this

    /** The system picker draws its own thumbnails, so no loader is needed. */
    @Suppress("UNUSED_PARAMETER")
    fun imageLoader(type: ImageLoaderType) = this

    fun subscribe(disposable: RxBusResultDisposable<ImageRadioResultEvent>) = apply { subscriber = disposable }

    /** Starts GalleryPickActivity in a new task, since callers may pass the application context. */
    fun openGallery() {
        pending = this
        context.startActivity(Intent(context, GalleryPickActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /** The request GalleryPickActivity is carrying out. */
        internal var pending: RxGalleryFinal? = null

        @JvmStatic
        fun with(context: Context) = RxGalleryFinal(context)
    }
}
