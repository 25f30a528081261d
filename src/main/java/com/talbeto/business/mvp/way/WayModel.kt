/*
 * Fetches a page of supported routes through the Retrofit service. The request runs on an IO
 * thread and results are observed on the Android main thread. Both overloads wire the BaseObserver
 * callbacks to the presenter in the same way. They differ only in whether a line type is sent to
 * the service.
 */
package com.talbeto.business.mvp.way

import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WayModel:WayContract.Model {
    override fun getWayList(page: Int, lineType: String, presenter: WayContract.Presenter) {
        // The page size comes from AppContent rather than the caller, so both overloads request
        // pages of the same size.
        Retrofit2Utils.create().getWayList(page, AppContent.pageSize,lineType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<WayBean>(){
            override fun onSuccess(t: WayBean?) {
                presenter.onSuccessWay(t!!)
            }

            override fun onFailure(e: String?) {
                presenter.onFailure(e!!)
            }

            override fun onError(e: String?) {
                presenter.onError(e!!)
            }

            // Reaches WayPresenter.onComplete, which hides the view's loading indicator.
            override fun onResultComplete() {
                presenter.onComplete()
            }
        })
    }

    /**
     * Same request and callbacks as the overload above, but with no line type argument.
     */
    override fun getWayList(page: Int, presenter: WayContract.Presenter) {
        Retrofit2Utils.create().getWayList(page, AppContent.pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<WayBean>(){
            override fun onSuccess(t: WayBean?) {
                presenter.onSuccessWay(t!!)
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
