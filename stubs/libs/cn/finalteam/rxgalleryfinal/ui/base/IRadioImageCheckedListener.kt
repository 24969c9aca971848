// Stand-in for the IRadioImageCheckedListener of the RxGalleryFinal library, written from the app's calls.
package cn.finalteam.rxgalleryfinal.ui.base

interface IRadioImageCheckedListener {
    /** Gets the cropped image as a java.io.File. */
    fun cropAfter(t: Any?)

    /** True: the gallery closes after the crop; false: it opens the picker again for another image. */
    fun isActivityFinish(): Boolean
}
