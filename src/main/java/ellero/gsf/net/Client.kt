/*
 * Builds a Retrofit instance that adds a token header to every request, taken from the
 * application's saved token, or an empty value when none is saved. The base URL comes from a
 * string resource, service calls can return RxJava 2 types, and bodies go through Gson. Each call
 * builds a new OkHttp client.
 */
package ellero.gsf.net

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import ellero.gsf.R
import ellero.gsf.application.MainApplication

object Client {
    /**
     * 服务器地址取自设置 server_url，每个请求带上已保存的 token
     */
    fun createRetrofit(): Retrofit {
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("token", MainApplication.getInstance().token ?: "").build())
                }
                .build()
        return Retrofit.Builder()
                .baseUrl(MainApplication.getInstance().getString(R.string.server_url))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }
}
