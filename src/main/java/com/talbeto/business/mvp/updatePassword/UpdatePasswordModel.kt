/*
 * Sends a password change to the server and reports the outcome to the given presenter. Both
 * passwords go through MD5 before the request, which runs on the IO scheduler with results
 * delivered on the Android main thread.
 */
package com.talbeto.business.mvp.updatePassword

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.encrypting.MD5
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 执行网络请求，并将结果回调给 Presenter
 */
class UpdatePasswordModel : UpdatePasswordContract.Model
{
    override fun updatePassword(oldPassword: String, newPassword: String, presenter: UpdatePasswordContract.Presenter)
    {
        // The raw passwords never reach Retrofit2Utils. Only the MD5 results are passed, as the
        // old and new values in that order.
        Retrofit2Utils.create().updatePassword(MD5(oldPassword), MD5(newPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<NullBean>()
                {
                    override fun onSuccess(t: NullBean?)
                    {
                        // The NullBean body is ignored, and only the success itself is reported.
                        presenter.onSuccessUpdatePassword()
                    }

                    override fun onFailure(e: String?)
                    {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?)
                    {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete()
                    {
                        presenter.onComplete()
                    }
                })
    }
}
