/*
 * Abstract activity base that fixes the creation order for subclasses: register with
 * ActivityStackManager, lock to portrait, set the layout, then call initData, initView and
 * initListener in that order. The stack manager is told again when the activity is destroyed, and
 * exitApp uses it to finish every tracked activity. It also offers shared helpers: a 500 ms click
 * debounce kept on one timestamp per activity, Base64 Java serialization of objects, a date
 * picker, epoch-second date formatting, and reading "url" fields out of JSON arrays.
 */
package ellero.gsf.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.view.View
import android.webkit.URLUtil

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray

import ellero.gsf.R
import ellero.gsf.application.MainApplication
import ellero.gsf.manager.ActivityStackManager
import ellero.gsf.utils.SystemUtils

abstract class BaseActivity : AppCompatActivity() {
    /**
     * 获取layout
     */
    abstract fun getLayout(): Int

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 初始化视图
     */
    abstract fun initView()

    /**
     * 初始化监听事件
     */
    abstract fun initListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //加入栈管理器
        ActivityStackManager.addActivity(this)
        //禁止横向
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The layout is set before the three init hooks, so those hooks can already reach the
        // views.
        setContentView(getLayout())
        initData()
        initView()
        initListener()
    }

    /**
     * 获取application的实例
     */
    val applicationInstance: MainApplication get() {
        return MainApplication.getInstance()
    }

    override fun onDestroy() {
        super.onDestroy()
        //移除栈管理器
        ActivityStackManager.removeActivity(this)
    }

    override fun finish() {
        // Hides the soft keyboard before the window goes away.
        SystemUtils.hideKeyboardFrom((this))
        super.finish()
    }

    fun exitApp() {
        ActivityStackManager.finishAllActivity()
    }

    fun formatDate(time: Long): String {
        // The input is in epoch seconds and is scaled to milliseconds for the formatter. For
        // example, 86400 becomes 86400000, one day after the epoch, shown in the device's default
        // time zone.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time * 1000)
    }

    //region 点击事件防抖
    private var lastClickTime: Long = 0

    /**
     * 扩展View的click方法，带防抖
     */
    @JvmName("setOnClickWithFilterListenerOf")
    fun setOnClickWithFilterListener(view: View, listener: () -> Unit) = view.setOnClickWithFilterListener(listener)

    /**
     * Every view wired this way in the activity shares the single lastClickTime, so a click on one
     * view also blocks clicks on any other view within the window.
     */
    fun View.setOnClickWithFilterListener(listener: () -> Unit) {
        this.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickWithFilter(listener)
            }
        })
    }

    private fun clickWithFilter(listener: () -> Unit) {
        // A click within 500 ms of the last accepted one is dropped and does not reset the timer.
        // With clicks at 0, 300 and 600 ms, the listener runs only at 0 and 600.
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        listener.invoke()
    }
    //endregion

    fun object2String(obj: Any): String? {
        var string: String? = null
        val baos = ByteArrayOutputStream()
        try {
            val oos = ObjectOutputStream(baos)
            oos.writeObject(obj)
            // The serialized bytes are Base64-encoded so they can be kept as text. Any
            // IOException, including one for an object that is not Serializable, is printed and
            // null is returned.
            val encode: ByteArray = Base64.encode(baos.toByteArray(), Base64.DEFAULT)
            string = String(encode, charset("UTF-8"))
            oos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return string
    }

    fun <T> string2Object(objectString: String): T? {
        var obj: T? = null
        // Decoding happens outside the try, so an IllegalArgumentException from Base64.decode
        // reaches the caller instead of yielding null.
        val encode: ByteArray = Base64.decode(objectString.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        val bais = ByteArrayInputStream(encode)
        try {
            val ois = ObjectInputStream(bais)
            // The cast to T is unchecked, so a type mismatch shows up where the caller uses the
            // result, not here.
            obj = ois.readObject() as T
            ois.close()
        } catch (e: Exception) {
            // 反序列化失败时返回null
        }
        return obj
    }

    /**
     * 时间选择
     */
    @SuppressLint("SetTextI18n")
    fun showDatePickerDialog(activity: Activity, callBack: (View, year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        val calendar = Calendar.getInstance()
        // The picker opens on today's date. The month, both here and in the callback, is
        // zero-based as in Calendar, so March arrives as 2.
        val dialog = DatePickerDialog(
            activity,
            R.style.defaultDialogStyle,
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                callBack.invoke(view, year, month, dayOfMonth)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        dialog.show()
    }

    fun findCurrentActivity() {
    }

    /**
     * 获取图片地址数组
     */
    fun findPicUrl(str: String?): ArrayList<String> {
        // A trailing comma before the closing bracket is removed first. For example,
        // [{"url":"a"},] becomes [{"url":"a"}] and yields ["a"]. An object without "url" adds an
        // empty string.
        var str = str?.replace(",]", "]")
        var data = JSONArray(str)
        var pics = ArrayList<String>()
        for (i in 0 until data.length()) {
            var pic = data.getJSONObject(i)
            pics.add(pic.optString("url"))
        }
        return pics
    }

    /**
     * 获取图片地址数组第一个
     */
    fun findPicUrlFirst(str: String?): String {
        str?.let {
            // Unlike findPicUrl, no trailing-comma cleanup is done before parsing here.
            var data = JSONArray(it)
            // An empty array or null input returns "".
            return data.optJSONObject(0)?.optString("url") ?: ""
        }
        return ""
    }

    fun decodeString(str: String?):String? {
        str?.let {
            // Percent escapes in the bytes are decoded, and the bytes are then rebuilt into a
            // string with the platform default charset. Null input gives an empty string.
            val value = URLUtil.decode(it.toByteArray()) // 对URL编码的字节进行解码
            val result = String(value) // 将获取到的字符编码字符串转换成Unicode字符
            return result
        }
        return ""
    }

}
