/*
 * Switches whether a logistics line is collected by calling one of two endpoints, chosen by
 * collectStatus. Both requests run on an IO thread and report on the main thread to the same
 * presenter callbacks, so a callback alone does not tell which action ran.
 */
package com.talbeto.business.mvp.collect

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CollectModel : CollectContract.Model {
    override fun collect(logisticsLineId: String, collectStatus: Int, presenter: CollectContract.Presenter) {
        // status 1 adds the line to the collection, any other value removes it
        if (1 == collectStatus) {
            // Example: collectStatus 1 calls collect(logisticsLineId), while 0 or 2 both fall to
            // the else branch and call unCollect.
            Retrofit2Utils.create()
                .collect(logisticsLineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<NullBean>() {
                    override fun onSuccess(t: NullBean?) {
                        presenter.onSuccessCollect()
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
        } else {
            // Mirrors the collect branch except for the endpoint, so any change to callback
            // handling must be made in both observers.
            Retrofit2Utils.create()
                .unCollect(logisticsLineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<NullBean>() {
                    override fun onSuccess(t: NullBean?) {
                        presenter.onSuccessCollect()
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        // onResultComplete becomes onComplete, which the presenter turns into
                        // hiding the loading indicator.
                        presenter.onComplete()
                    }

                })
        }

    }
}
