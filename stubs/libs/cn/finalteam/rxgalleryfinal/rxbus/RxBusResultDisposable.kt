// Stand-in for the RxBusResultDisposable of the RxGalleryFinal library, written from the app's calls:
// the subscriber that receives the gallery's result event.
package cn.finalteam.rxgalleryfinal.rxbus

abstract class RxBusResultDisposable<T> {
    abstract fun onEvent(t: T)
}
