/*
 * Attaches the stored token header to each request and sends it on. It then logs the method, URL,
 * form fields and the full response text, and returns the response unchanged.
 */
package com.talbeto.business.utils.retrofit

import android.text.TextUtils
import android.util.Log

import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.L
import com.talbeto.business.utils.base.BaseApplication
import com.talbeto.business.utils.sql.SharedPreferencesUtils

import java.nio.charset.Charset

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class MyHttpLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val requestBuilder = chain.request().newBuilder()
        //  添加token
        requestBuilder.header("hddtoken", SharedPreferencesUtils(BaseApplication.appContext!!).getString(AppContent.token))
        val request = requestBuilder.build()
        val response = chain.proceed(request)

        val body = response.body
        val source = body?.source()
        // Buffers the whole response body, so reading clones of that buffer below leaves the
        // original bytes for the caller to consume.
        source?.request(Long.MAX_VALUE)

        val buffer = source?.buffer()
        var charset: Charset = Charset.forName("UTF-8")
        val contentType = body?.contentType()
        if (contentType != null) {
            // Uses the charset the content type declares, or UTF-8 when it names none.
            charset = contentType.charset(Charset.forName("UTF-8"))!!
        }

        //  输出请求日志
        val requestBody = request.body

        var maps = ""
        if (requestBody is FormBody) {
            for (i in 0 until requestBody.size) {
                // Each field is prefixed with "&", so fields a=1 and b=2 give "&a=1&b=2".
                maps = "$maps&" + requestBody.name(i) + "=" + requestBody.value(i)
            }
        }

        // the token value is masked so it never ends up in the log
        Log.w("httpLog","${request.method}  ${request.url}?hddtoken=***${maps}")

        // When the body text is empty or absent, the fixed error message is logged instead.
        if (!TextUtils.isEmpty(buffer?.clone()?.readString(charset))){
            L.longOut("httpLog", buffer?.clone()?.readString(charset)!!)
        }else{
            L.longOut("httpLog" ,"发生错误")
        }
        return response
    }
}
