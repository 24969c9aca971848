// Stand-in for the ImageRadioResultEvent of the RxGalleryFinal library, written from the app's calls:
// the single image the user picked, copied to a file.
package cn.finalteam.rxgalleryfinal.rxbus.event

import java.io.File

class ImageRadioResultEvent(val result: File)
