package ellero.gsf.widget.citypicker.adapter.citypicker.model

import java.io.Serializable

/**
 * 地区，pinyin 为名称拼音首字母
 */
data class City(var areaName: String, var pinyin: String?) : Serializable
