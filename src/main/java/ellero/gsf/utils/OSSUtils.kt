/*
 * Uploads local files to an OSS bucket asynchronously. init must run first: it builds the client
 * from the endpoint and credentials in string resources and stores the bucket name. Until then,
 * oss and bucket are uninitialized lateinit properties, so any upload throws. Each upload stores
 * the file at path under objectKey and posts whichever result arrives through mainHandler.
 */
package ellero.gsf.utils

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import ellero.gsf.R

/**
 * 阿里云 OSS 图片上传；endpoint、bucket 与访问密钥取自设置，回调在主线程执行
 */
object OSSUtils {
    private lateinit var oss: OSS
    private lateinit var bucket: String
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        val configuration = ClientConfiguration()
        // Path-style access puts the bucket in the URL path instead of in the host name.
        configuration.isPathStyleAccessEnable = true
        oss = OSSClient(context, context.getString(R.string.oss_endpoint),
                OSSPlainTextAKSKCredentialProvider(context.getString(R.string.oss_access_key_id), context.getString(R.string.oss_access_key_secret)),
                configuration)
        bucket = context.getString(R.string.oss_bucket)
    }

    /**
     * onFailure defaults to a no-op, so a caller that passes only onSuccess never hears about a
     * failed upload.
     */
    fun uploadImageToOss(objectKey: String, path: String,
                         onSuccess: (PutObjectRequest?, PutObjectResult?) -> Unit,
                         onFailure: (PutObjectRequest?, ClientException?, ServiceException?) -> Unit = { _, _, _ -> }) {
        oss.asyncPutObject(PutObjectRequest(bucket, objectKey, path), object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                mainHandler.post { onSuccess(request, result) }
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                mainHandler.post { onFailure(request, clientException, serviceException) }
            }
        })
    }
}
