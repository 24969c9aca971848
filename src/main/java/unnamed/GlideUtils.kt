package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import ellero.gsf.application.MainApplication
import ellero.gsf.utils.CenterCropRoundCornerTransform

object GlideUtils {
    /**
     * Defaults to the application context, so loads are not tied to a screen.
     */
    fun loadImageView(path: String?, imageView: ImageView?,
                      isCrop: Boolean = false,
                      context: Context = MainApplication.getInstance().applicationContext) {
        // Clears any existing tag before Glide targets the view.
        imageView?.tag = null
        if (isCrop) {
            Glide.with(context).load(path).transform(CenterCropRoundCornerTransform(150F, context)).into(imageView)
        } else {
            Glide.with(context).load(path).into(imageView)
        }

    }
}
