/*
 * Sends the password-reset request off the main thread and passes each outcome back to the
 * presenter on the main thread.
 */
package com.talbeto.business.mvp.forgetPassword

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.encrypting.MD5
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgetPasswordModel : ForgetPasswordContract.Model {
    override fun forgetPassword(phone: String, password: String, code: String,
        presenter: ForgetPasswordContract.Presenter) {
        // The password is sent as its MD5 hash, and the phone and code are sent as given. Work
        // runs on the io scheduler and results are observed on the Android main thread, so
        // presenter callbacks can update the UI.
        Retrofit2Utils.create()
            .forgetPassword(phone, MD5(password), code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean?>() {
                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                // The body is not used, so success only signals the presenter.
                override fun onSuccess(t: NullBean?) {
                    presenter.onSuccessForgetPassword()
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
