/*
 * Runs the three network requests of the send-list screen through the Retrofit service from
 * Retrofit2Utils. Each request subscribes on the IO scheduler and delivers results on the Android
 * main thread. Each uses an anonymous BaseObserver whose callbacks map one-to-one onto the given
 * presenter: success goes to the matching onSuccess method, failure and error go to onFailure and
 * onError, and onResultComplete goes to onComplete.
 */
package com.talbeto.business.mvp.mySendList

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MySendListModel : MySendListContract.Model {

    override fun getMySendList(page: Int, presenter: MySendListContract.Presenter) {
        // Page size is fixed by AppContent.pageSize; only the page number varies between calls.
        Retrofit2Utils.create().getMySendList(page, AppContent.pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<MySendListBean>() {
                    override fun onSuccess(t: MySendListBean?) {
                        // Assumes a non-null result; a null t throws here before anything reaches
                        // the presenter.
                        presenter.onSuccessMySendList(t!!)
                    }

                    override fun onFailure(e: String?) {
                        // The !! requires a non-null message; the presenter's onFailure takes a
                        // non-null String.
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        // The presenter hides its loading indicator on this call.
                        presenter.onComplete()
                    }
                })
    }

    override fun deleteMySend(packageIds: String, presenter: MySendListContract.Presenter) {
        Retrofit2Utils.create().deleteMySend(packageIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<NullBean>() {
                    // The NullBean payload is ignored; only the fact of success is reported.
                    override fun onSuccess(t: NullBean?) {
                        presenter.onSuccessDeleteMySend()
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

    override fun getByAskList(id: String, page: Int, presenter: MySendListContract.Presenter) {
        // Sends id together with page and AppContent.pageSize, and expects a ByAskBean rather than
        // a MySendListBean.
        Retrofit2Utils.create().getByAskList(id, page, AppContent.pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<ByAskBean>() {
                    override fun onSuccess(t: ByAskBean?) {
                        presenter.onSuccessByAskLis(t!!)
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
