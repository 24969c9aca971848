/*
 * Singleton builder for a city list dialog. The setters store the fragment manager, the animation
 * flag and the listener on the shared instance, and show hosts a DialogFragment that reads them
 * back when it builds its dialog. Settings therefore carry over from one show to the next. The
 * dialog lists the cached cities sorted by pinyin; a tap passes the position and city to the
 * listener and dismisses the dialog.
 */
package ellero.gsf.widget.citypicker.adapter.citypicker

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.widget.ArrayAdapter
import android.widget.ListView

import ellero.gsf.R
import ellero.gsf.utils.SharedPreferencesUtils
import ellero.gsf.widget.citypicker.adapter.citypicker.adapter.OnPickListener
import ellero.gsf.widget.citypicker.adapter.citypicker.model.City

/**
 * 城市选择：列出首页缓存的 city_data，按拼音首字母排序，选中后回调 OnPickListener
 */
class CityPicker private constructor() {
    private var fragmentManager: FragmentManager? = null
    private var enableAnimation = false
    private var onPickListener: OnPickListener? = null

    fun setFragmentManager(fragmentManager: FragmentManager?) = apply { this.fragmentManager = fragmentManager }

    fun enableAnimation(enable: Boolean) = apply { enableAnimation = enable }

    fun setOnPickListener(listener: OnPickListener) = apply { onPickListener = listener }

    fun show() {
        // Without a fragment manager, nothing is shown.
        fragmentManager?.let { CityPickerDialogFragment().show(it, "CityPicker") }
    }

    class CityPickerDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val picker = getInstance()
            @Suppress("UNCHECKED_CAST")
            val cities = (SharedPreferencesUtils.getParam<List<City>>("city_data") ?: listOf()).sortedBy { it.pinyin }
            val listView = ListView(activity)
            listView.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, cities.map { "${it.pinyin?.uppercase()}  ${it.areaName}" })
            listView.setOnItemClickListener { _, _, position, _ ->
                picker.onPickListener?.onPick(position, cities[position])
                dismiss()
            }
            val dialog = Dialog(activity, R.style.defaultDialogStyle)
            dialog.setContentView(listView)
            if (picker.enableAnimation) dialog.window.setWindowAnimations(android.R.style.Animation_Dialog)
            return dialog
        }
    }

    companion object {
        private val cityPicker by lazy { CityPicker() }
        fun getInstance() = cityPicker
    }
}
