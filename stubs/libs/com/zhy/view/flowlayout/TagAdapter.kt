// Stand-in for the TagAdapter of the com.zhy flowlayout library, written from the app's calls:
// holds the tag data and builds one view per item for a TagFlowLayout.
package com.zhy.view.flowlayout

import android.view.View

abstract class TagAdapter<T>(private val datas: List<T>) {
    val count get() = datas.size

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View

    internal fun viewAt(parent: FlowLayout, position: Int) = getView(parent, position, datas[position])
}
