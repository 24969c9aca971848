package ellero.gsf.widget.citypicker.adapter.citypicker.model

import java.io.Serializable

/**
 * 地区，pinyin 为名称拼音首字母，areaId 为搜索所用的 city_id
 */
data class City(var areaName: String, var pinyin: String?, var areaId: Int) : Serializable
