/*
 * Sends a suggestion to the server through Retrofit2Utils and forwards each outcome to the
 * presenter it is given. The request runs on the IO scheduler and its results arrive on the
 * Android main thread, so presenter callbacks can touch the view directly.
 */
package com.talbeto.business.mvp.suggest

import android.text.TextUtils
import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 执行网络请求，并将结果回调给 Presenter
 */
class SuggestModel : SuggestContract.Model
{

    override fun setSuggest(content: String, phone: String, presenter: SuggestContract.Presenter)
    {
        // An empty phone number is sent as an empty string. Success carries a NullBean whose
        // contents are ignored.
        Retrofit2Utils.create().setSuggest(content, if (TextUtils.isEmpty(phone)) "" else phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<NullBean>()
                {
                    override fun onSuccess(t: NullBean?)
                    {
                        presenter.onSuccessSuggest()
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
                        // The presenter clears the loading indicator here.
                        presenter.onComplete()
                    }
                })
    }
}
