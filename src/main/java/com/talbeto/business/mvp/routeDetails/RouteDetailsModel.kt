/*
 * Runs the route detail fetch and delete requests through the shared Retrofit service and forwards
 * each outcome to the presenter passed in. Both requests are subscribed on the IO scheduler and
 * observed on the Android main thread, so the presenter, and through it the view, is called back
 * on the UI thread. Success, failure, error and completion each map to one presenter method.
 */
package com.talbeto.business.mvp.routeDetails

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RouteDetailsModel : RouteDetailsContract.Model {
    override fun getRouteDetails(id: String, presenter: RouteDetailsContract.Presenter) {
        Retrofit2Utils.create().getRouteDetails(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RouteDetailsBean>() {
                override fun onSuccess(t: RouteDetailsBean?) {
                    // The bean is force-unwrapped, so a null success body throws instead of
                    // reaching the presenter.
                    presenter.onSuccessRouteDetails(t!!)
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

    override fun deleteRouteDetails(id: String, presenter: RouteDetailsContract.Presenter) {
        Retrofit2Utils.create().deleteRouteDetails(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {
                override fun onSuccess(t: NullBean?) {
                    // The delete reply's body is ignored; only the fact of success is passed on.
                    presenter.onSuccessDeleteRouteDetails()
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
