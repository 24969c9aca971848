/*
 * Provides a title bar view with a left icon and hint, a centred title, right text and icon, and
 * an optional bottom line. It inflates its layout into itself, reads the styled attributes by
 * position in R.styleable.TitleView and applies them to the inflated child views. The child views
 * are then exposed as public fields so screens can change them later.
 */
package ellero.gsf.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import ellero.gsf.R

class TitleView : RelativeLayout {

    lateinit var mLeftButton: ImageView
    lateinit var mRightButton: ImageView
    lateinit var mLeftHintTextView: TextView
    lateinit var mTitleTextView: TextView
    lateinit var mRightTextView: TextView

    /**
     * Only the AttributeSet constructors inflate the layout; after this one the lateinit fields
     * stay unset, and reading any of them throws UninitializedPropertyAccessException.
     */
    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        // Because the layout is attached to this view, rootView is this TitleView itself, and the
        // lookups below search its own children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_title_view, this, true)
        val typedArray = context.obtainStyledAttributes(attributes,
                R.styleable.TitleView)
        // The attributes are read by their index in the styleable array, and icon sizes default to
        // 30 pixels when not set.
        val leftButtonBitmapDrawable = typedArray.getDrawable(0)
        val leftButtonHeight = typedArray.getDimensionPixelSize(1,30)
        val leftButtonWidth = typedArray.getDimensionPixelSize(2,30)

        val rightButtonBitmapDrawable = typedArray.getDrawable(7)
        // the right icon takes its size from the same attributes as the left icon
        val rightButtonHeight = typedArray.getDimensionPixelSize(1,30)
        val rightButtonWidth = typedArray.getDimensionPixelSize(2,30)

        val hintText = typedArray.getString(5)
        val hintTextColor = typedArray.getColor(3,
                Color.BLACK)
        // Text sizes are pixel values with a default of 12, and text colours default to black.
        val hintTextSize = typedArray.getDimensionPixelSize(4,12)

        val titleText = typedArray.getString(13)
        val titleTextColor = typedArray.getColor(14,
                Color.BLACK)
        val titleTextSize = typedArray.getDimensionPixelSize(15,12)

        val rightHintText = typedArray.getString(10)
        val rightHintTextColor = typedArray.getColor(11,
                Color.BLACK)
        val rightHintTextSize = typedArray.getDimensionPixelSize(12,12)

        val isShowBottomLine = typedArray.getBoolean(6,true)

        mLeftButton = rootView.findViewById<ImageView>(R.id.iv_title_view_back_icon)
        mRightButton = rootView.findViewById<ImageView>(R.id.iv_title_view_right_icon)
        mLeftHintTextView = rootView.findViewById<TextView>(R.id.tv_title_view_left_hint)
        mTitleTextView = rootView.findViewById<TextView>(R.id.tv_title)
        mRightTextView = rootView.findViewById<TextView>(R.id.tv_title_view_right_hint)


        val title_line = rootView.findViewById<View>(R.id.title_line)


        // This changes the layout params the icon received from the inflated layout, so the
        // attribute sizes override the layout's own sizes.
        mLeftButton.layoutParams.height = leftButtonHeight
        mLeftButton.layoutParams.width = leftButtonWidth
        mLeftButton.setImageDrawable(leftButtonBitmapDrawable)

        mRightButton.layoutParams.height = rightButtonHeight
        mRightButton.layoutParams.width = rightButtonWidth
        mRightButton.setImageDrawable(rightButtonBitmapDrawable)

        mLeftHintTextView.text = hintText
        mLeftHintTextView.setTextColor(hintTextColor)
        // The size is set on the view's Paint in raw pixels, so a 12 px default is applied as 12
        // pixels without any scaling.
        mLeftHintTextView.paint.textSize = hintTextSize.toFloat()

        mTitleTextView.text = titleText
        mTitleTextView.setTextColor(titleTextColor)
        mTitleTextView.paint.textSize = titleTextSize.toFloat()

        mRightTextView.text = rightHintText
        mRightTextView.setTextColor(rightHintTextColor)
        mRightTextView.paint.textSize = rightHintTextSize.toFloat()

        // GONE removes the line from layout entirely; when the attribute is absent, the default of
        // true shows the line.
        title_line.visibility = if (isShowBottomLine) View.VISIBLE  else View.GONE


        // The array is recycled only after every attribute has been read, because it cannot be
        // used after recycle.
        typedArray.recycle()
    }

    /**
     * defStyleAttr is ignored; this constructor builds the same view as the two-argument one.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs) {
    }

}
