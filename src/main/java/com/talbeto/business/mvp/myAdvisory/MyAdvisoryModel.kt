/*
 * Sends the advisory list and delete requests. Each is subscribed on an IO thread and observed on
 * the main thread, and each BaseObserver callback becomes the matching presenter call. The list
 * fetch always asks for AppContent.pageSize records, so callers choose only the page. Both
 * requests report completion through presenter.onComplete, which the presenter uses to hide
 * loading.
 */
package com.talbeto.business.mvp.myAdvisory

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyAdvisoryModel : MyAdvisoryContract.Model {
    /**
     * packageIds is sent as a single string; any joining of several ids happens before this
     * call.
     */
    override fun deleteMyAdvisoryList(packageIds: String, presenter: MyAdvisoryContract.Presenter) {
        Retrofit2Utils.create().deleteMyAdvisory(packageIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {
                override fun onSuccess(t: NullBean?) {
                    // The delete response carries no data that is read; only success is reported.
                    presenter.onSuccessDeleteAdvisory()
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

    override fun getMyAdvisoryList(page: Int, presenter: MyAdvisoryContract.Presenter) {
        // page is passed through unchanged, paired with the shared AppContent.pageSize, so every
        // page request uses the same size.
        Retrofit2Utils.create().getMyAdvisoryList(page, AppContent.pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyAdvisoryListBean>() {
                override fun onSuccess(t: MyAdvisoryListBean?) {
                    // The parsed page goes to the presenter whole; paging and the list are read
                    // further on.
                    presenter.onSuccessMyAdvisory(t!!)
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
