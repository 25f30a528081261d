/*
 * Callback for a request's outcome: success with a result, failure message, error or completion.
 */
package com.talbeto.business.utils.retrofit

interface OnCallBack<T> {

    /**
     * 连接成功
     */
    fun onSuccess(t: T)

    /**
     * 连接失败
     */
    fun onFailure(msg: String)

    /**
     * 连接错误
     */
    fun onError()

    /**
     * 请求完毕
     */
    fun onComplete()
}
