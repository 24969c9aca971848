/*
 * Picks a one-character index letter for a name. It is the lowercase first letter of the first
 * token HanziToPinyin gives for the name's first character. It is "#" when the name is empty,
 * starts with a digit, yields no usable token, or maps outside a–z.
 */
package ellero.gsf.utils

import android.text.TextUtils

import java.util.Locale

object StringUtils {
    fun getLetter(name: String): String {
        var pinyin = "#"
        if (TextUtils.isEmpty(name)) {
            return pinyin
        }
        if (name.lowercase(Locale.getDefault())[0].isDigit()) {
            return "#"
        }
        val hanziToPinyin: HanziToPinyin =
           HanziToPinyin.getInstance()
        val tokens: java.util.ArrayList<HanziToPinyin.Token>? =
            hanziToPinyin.get(name.substring(0, 1))
        if (tokens != null && tokens.size > 0 && tokens[0].target.length > 0) {
            pinyin = tokens[0].target.substring(0, 1).lowercase(Locale.getDefault())
            val c: Char = pinyin[0]
            if (c < 'a' || c > 'z') {
                pinyin = "#"
            }
        }
        return pinyin
    }
}
