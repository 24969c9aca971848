/*
 * Stores any value in SharedPreferences by Java-serializing it and saving the Base64 text as a
 * string, and reads it back by reversing both steps. Each public call opens the named preferences
 * file in private mode through the MainApplication instance's context, so that instance must exist
 * before any call. A value written by setParam is read by getParam with the same key and file.
 * After clearParam, a later getParam returns null.
 */
package ellero.gsf.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

import ellero.gsf.application.MainApplication

object SharedPreferencesUtils {
    /**
     * 默认的sharedPreferences文件名
     */
    const val DEFAULT_SD = "default_shared_preferences"

    /**
     * 把对象序列化为字符串存入到SharedPreferences中
     * @param obj 序列化对象
     * @return 序列化后的字符串
     */
    private fun object2String(obj: Any): String? {
        val os = ByteArrayOutputStream()
        // An IOException during serialization is printed and yields null instead of a string.
        return try {
            val oos = ObjectOutputStream(os)
            oos.writeObject(obj)
            val base64Bytes: ByteArray = Base64.encode(os.toByteArray(), Base64.DEFAULT)
            val base64String = String(base64Bytes)
            oos.close()
            base64String
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }


    /**
     * 把SharedPreferences中的序列化字符串转为对象实体
     * @param base64String 序列化字符串
     * @return 对象实体
     */
    private fun <T> string2Object(base64String: String): T? {
        var obj: Any? = null
        val base64Bytes: ByteArray =
            Base64.decode(base64String.toByteArray(), Base64.DEFAULT)
        val bais = ByteArrayInputStream(base64Bytes)
        // Any failure to build the stream or read the object, including an empty or corrupt stored
        // string, is caught and returns null.
        try {
            val ois = ObjectInputStream(bais)
            obj = ois.readObject()
            ois.close()
        } catch (e: Exception) {
            return null
        }
        // The cast is unchecked because T is erased, so a type mismatch shows up only where the
        // caller uses the result.
        return obj as T?
    }



    /**
     * 存储
     * @param key 字段key
     * @param object 存对象
     * @param fileKey 文件名称
     */
    fun setParam(key: String, `object`: Any, fileKey: String = DEFAULT_SD) {
        val sharedPreferences: SharedPreferences =
            MainApplication.instance.getApplicationContext().getSharedPreferences(
                fileKey,
                Context.MODE_PRIVATE
            )
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putString(key, object2String(`object`))
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getParam already sees the new value.
        editor.apply()
    }

    /**
     * 取出
     * @param key 字段key
     * @param fileKey 文件名称
     */
    fun <T> getParam(key: String, fileKey: String = DEFAULT_SD): T? {
        val sharedPreferences: SharedPreferences =
            MainApplication.instance.getApplicationContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE)
        // A missing key falls back to an empty string, which deserializes to null just like a
        // cleared key.
        val string = sharedPreferences.getString(key, "")
        return string2Object(string)
    }

    /**
     * 移除该key下面的内容
     * @param key 字段key
     * @param fileKey 文件名称
     */
    fun clearParam(key: String, fileKey: String = DEFAULT_SD) {
        val sharedPreferences: SharedPreferences =
            MainApplication.instance.getApplicationContext()
                .getSharedPreferences(fileKey, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // Writing an empty string keeps the key present but makes getParam return null, the same
        // result as a missing key.
        editor.putString(key, "")
        editor.apply()
    }
}
