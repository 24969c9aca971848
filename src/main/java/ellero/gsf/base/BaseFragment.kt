/*
 * Abstract fragment base that inflates getLayout() as its view. Once the host activity is created,
 * it calls initData, initView and initListener in that order. It repeats the activity base's
 * helpers: a 500 ms click debounce kept on one timestamp per fragment, epoch-second date
 * formatting, URL decoding, and reading "url" fields out of JSON arrays.
 */
package ellero.gsf.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException

abstract class BaseFragment : Fragment() {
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

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so it is not attached here. A null inflater gives
        // a null view.
        return inflater?.inflate(this.getLayout(), null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so the hooks can use the inflated view.
        initData()
        initView()
        initListener()
    }

    /**
     * Throws NullPointerException when called before the view is created or after it is destroyed.
     */
    fun requireView(): View = view!!

    private var lastClickTime: Long = 0

    /**
     * 扩展View的click方法，带防抖
     */
    @JvmName("setOnClickWithFilterListenerOf")
    fun setOnClickWithFilterListener(view: View, listener: () -> Unit) = view.setOnClickWithFilterListener(listener)

    fun View.setOnClickWithFilterListener(listener: () -> Unit) {
        this.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickWithFilter(listener)
            }
        })
    }

    private fun clickWithFilter(listener: () -> Unit) {
        // This is the same rule as in the activity base: with clicks at 0 and 450 ms, only the
        // first runs the listener, and the timer stays at 0.
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        listener.invoke()
    }

    /**
     * 获取图片地址数组
     */
    @Throws(JSONException::class)
    fun findPicUrl(str: String?): ArrayList<String> {
        // A trailing comma before "]" is dropped so the parser accepts the array. The declared
        // JSONException comes from parsing or from an element that is not an object.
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
            var data = JSONArray(it)
            // An empty array gives "".
            return data.optJSONObject(0)?.optString("url") ?: ""
        }
        return ""
    }

    fun formatDate(time: Long): String {
        // Seconds are scaled to milliseconds, so 1 becomes 1000.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time * 1000)
    }

    fun decodeString(str: String?):String? {
        str?.let {
            val value = URLUtil.decode(it.toByteArray()) // 对URL编码的字节进行解码
            val result = String(value) // 将获取到的字符编码字符串转换成Unicode字符
            return result
        }
        return ""
    }
}
