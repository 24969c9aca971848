/*
 * Shows a web page in a WebView. initData reads the "url" extra into mUrl, and initView configures
 * the WebView and loads mUrl, so initData must run first or the empty default is loaded. The
 * title's left button finishes the activity, and onDestroy destroys the WebView.
 */
package ellero.gsf.activity

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import ellero.gsf.R
import ellero.gsf.base.BaseActivity
import ellero.gsf.widget.TitleView

class WebViewActivity : BaseActivity() {

    /**
     * This field stays empty until initData sets it.
     */
    private var mUrl: String = ""

    override fun getLayout(): Int = R.layout.activity_web_activity


    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val wv: WebView = findViewById(R.id.wv_activity)
        val webSetting = wv.settings
        webSetting.useWideViewPort = true
        webSetting.setSupportZoom(false)
        webSetting.loadWithOverviewMode = true
        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.loadsImagesAutomatically = true

        // 启用JavaScript
        webSetting.javaScriptEnabled = true
        // 支持缩放，但不显示缩放按钮
        webSetting.setSupportZoom(true)
        // This later setSupportZoom(true) replaces the earlier false, so pinch zoom stays on while
        // the on-screen zoom buttons are hidden.
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = false
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        findViewById<WebView>(R.id.wv_activity).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wv_activity).loadUrl(mUrl)
    }

    override fun initData() {
        mUrl = intent.getStringExtra("url")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is looked up again here and destroyed after the base class has finished its own
        // teardown.
        findViewById<WebView>(R.id.wv_activity).destroy()
    }

    override fun initListener() {
        val title: TitleView = findViewById(R.id.title_activity)
        setOnClickWithFilterListener(title.mLeftButton) { finish() }
    }
}
