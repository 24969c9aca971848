// Stand-in for the ImageLoaderType of the RxGalleryFinal library, written from the app's calls.
package cn.finalteam.rxgalleryfinal.imageloader

enum class ImageLoaderType { GLIDE }
