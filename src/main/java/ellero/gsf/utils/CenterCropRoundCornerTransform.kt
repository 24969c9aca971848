/*
 * Implements a Glide transformation in two steps. It first center-crops the image to the requested
 * size, then paints the crop through a clamped bitmap shader into a second bitmap as a rounded
 * rectangle, so the pixels outside the corners stay unpainted.
 */
package ellero.gsf.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/**
 * Glide 图片居中裁剪后加圆角
 */
class CenterCropRoundCornerTransform(private val radius: Float, context: Context) : BitmapTransformation(context) {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The crop target comes from the pool at outWidth by outHeight, so the source is already
        // the requested size before the corners are drawn.
        val source = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight)
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        return result
    }

    /**
     * Glide uses this id in its cache keys. Adding the radius keeps results of the same image
     * drawn with different radii apart.
     */
    override fun getId() = javaClass.name + radius
}
