package com.talbeto.business.utils.retrofit

import com.talbeto.business.utils.base.BaseBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Splits the server's envelope: a success code hands data to onSuccess, any other code hands
 * the server's message to onFailure, a request that got no answer goes to onError(message).
 * onResultComplete follows in every case.
 */
abstract class BaseObserver<T> : Observer<BaseBean<T>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseBean<T>) {
        if (t.code == SUCCESS_CODE) {
            onSuccess(t.data)
        } else {
            onFailure(t.msg ?: "")
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        onError(e.message ?: e.toString())
        onResultComplete()
    }

    override fun onComplete() {
        onResultComplete()
    }

    abstract fun onSuccess(t: T?)

    abstract fun onFailure(e: String?)

    abstract fun onError(e: String?)

    abstract fun onResultComplete()

    companion object {
        /**
         * The code the server answers a successful request with.
         */
        const val SUCCESS_CODE = 200
    }
}
