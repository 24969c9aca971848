// Stand-in for the RxGalleryListener of the RxGalleryFinal library, written from the app's calls:
// holds the listener told about each cropped image.
package cn.finalteam.rxgalleryfinal.ui

import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener

object RxGalleryListener {
    internal var radioListener: IRadioImageCheckedListener? = null

    @JvmStatic
    fun getInstance() = this

    fun setRadioImageCheckedListener(listener: IRadioImageCheckedListener) = apply { radioListener = listener }
}
