/*
 * Adapts one success lambda to an RxJava Observer. Each emitted value goes to that lambda, and any
 * error is printed and shown as a short fixed toast. Subscription and completion are ignored.
 */
package ellero.gsf.net

import android.widget.Toast

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ellero.gsf.application.MainApplication

typealias onSuccessful<T> = (T) -> Unit

/**
 * 网络请求回调，NetWorks 在主线程上交付结果
 */
class NetCallback<T>(private val onSuccessful: onSuccessful<T>) : Observer<T> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        onSuccessful(t)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(MainApplication.getInstance(), "网络请求失败！", Toast.LENGTH_SHORT).show()
    }

    override fun onComplete() {
    }
}
