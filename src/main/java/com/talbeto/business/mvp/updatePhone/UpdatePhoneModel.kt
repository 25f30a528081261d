/*
 * Sends the phone-change request through Retrofit2Utils, runs it on the RxJava io scheduler and
 * delivers its results on the Android main thread, where each BaseObserver callback forwards to
 * the presenter passed in.
 */
package com.talbeto.business.mvp.updatePhone

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpdatePhoneModel: UpdatePhoneContract.Model {

    override fun updatePhone(originPhone: String, newPhone: String, code: String, presenter: UpdatePhoneContract.Presenter) {
        Retrofit2Utils.create()
            .updatePhone(originPhone, newPhone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {
                override fun onSuccess(bean: NullBean?) {
                    presenter.onSuccessUpdatePhone()
                }

                override fun onFailure(message: String?) {
                    // The !! throws NullPointerException if BaseObserver hands over a null
                    // message, so failure and error texts must be non-null to reach the presenter.
                    presenter.onFailure(message!!)
                }

                override fun onError(message: String?) {
                    presenter.onError(message!!)
                }

                // Completion goes to the presenter, which hides the loading indicator shown when
                // updatePhone started the request.
                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }

}
