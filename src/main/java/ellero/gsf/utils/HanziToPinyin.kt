/*
 * Lazily created singleton wrapping an ICU transliterator that turns Han characters into Latin and
 * strips the accents. get converts each character separately and returns null for null or empty
 * input.
 */
package ellero.gsf.utils

import android.icu.text.Transliterator

/**
 * 汉字转拼音，每个字一个 Token
 */
class HanziToPinyin private constructor() {
    class Token(val source: String, val target: String)

    private val transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII")

    fun get(input: String?): ArrayList<Token>? {
        if (input.isNullOrEmpty()) return null
        return input.map { Token(it.toString(), transliterator.transliterate(it.toString()).trim()) }.toCollection(ArrayList())
    }

    companion object {
        private val hanziToPinyin by lazy { HanziToPinyin() }
        fun getInstance() = hanziToPinyin
    }
}
