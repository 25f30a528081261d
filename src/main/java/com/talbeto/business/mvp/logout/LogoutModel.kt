/*
 * Sends the logout request and hands each BaseObserver callback to the presenter. The network call
 * runs on an IO thread, and the results arrive on the Android main thread.
 */
package com.talbeto.business.mvp.logout

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LogoutModel : LogoutContract.Model {
    override fun logout(presenter: LogoutContract.Presenter) {
        // subscribeOn puts the request on Schedulers.io(), and observeOn moves the callbacks to
        // the main thread so the presenter can update views.
        Retrofit2Utils.create().logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {
                override fun onSuccess(t: NullBean?) {
                    // The NullBean body is never read; only the success signal is passed on.
                    presenter.onSuccessLogout()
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
