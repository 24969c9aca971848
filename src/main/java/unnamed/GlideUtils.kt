package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import ellero.gsf.application.MainApplication
import ellero.gsf.utils.CenterCropRoundCornerTransform

object GlideUtils {
    /**
     * Defaults to the application context, so loads are not tied to a screen.
     */
    fun loadImageView(path: String?, imageView: ImageView?,
                      isCrop: Boolean = false,
                      context: Context = MainApplication.getInstance().applicationContext) {
        // Clears a caller's tag before Glide targets the view; Glide's own request stays, so
        // Glide cancels it when this load replaces it.
        if (imageView?.tag !is Request) imageView?.tag = null
        if (isCrop) {
            Glide.with(context).load(path).transform(CenterCropRoundCornerTransform(150F, context)).into(imageView)
        } else {
            Glide.with(context).load(path).into(imageView)
        }

    }
}
