/*
 * Asks the server for the latest version and passes it to the presenter only when it is newer than
 * the installed one. The request runs on the IO scheduler with results on the main thread.
 * Failure, error and completion go straight to the presenter.
 */
package com.talbeto.business.mvp.updateApp

import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 执行网络请求，并将结果回调给 Presenter
 */
class UpdateAppModel : UpdateAppContract.Model
{

    override fun getVersion(nowVersion: Int, presenter: UpdateAppContract.Presenter)
    {
        // nowVersion is not sent with the request. It is used only in the comparison below.
        Retrofit2Utils.create().updateApp("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UpdateAppBean>()
                {
                    override fun onSuccess(t: UpdateAppBean?)
                    {
                        // 只有服务端版本比当前版本新时才回调
                        if (nowVersion < t!!.code)
                        {
                            presenter.onSuccessVersion(t)
                        }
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
