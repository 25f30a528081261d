/*
 * Sends the SMS-code request on an IO thread and passes each outcome of the response, delivered on
 * the Android main thread, to the presenter given by the caller.
 */
package com.talbeto.business.mvp.code

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CodeModel : CodeContract.Model {
    override fun getCode(phone: String, smsType: String, presenter: CodeContract.Presenter) {
        // The presenter is passed in on each call rather than stored, so each request reports only
        // to the presenter that started it; failure and error messages are asserted non-null
        // before they are forwarded.
        Retrofit2Utils.create()
            .getSmsSend(phone, smsType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {
                override fun onSuccess(t: NullBean?) {
                    presenter.onSuccessCode()
                }

                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                override fun onResultComplete() {
                    presenter.onComplete()
                }

            })
    }
}
