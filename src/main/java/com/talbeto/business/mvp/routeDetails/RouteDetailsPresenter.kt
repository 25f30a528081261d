/*
 * Sits between the route details view and RouteDetailsModel: each request first shows the loading
 * indicator, then hands this presenter to the model as the callback target, and the model's
 * callbacks are relayed to the view.
 */
package com.talbeto.business.mvp.routeDetails

import com.talbeto.business.utils.base.BasePresenter

class RouteDetailsPresenter : BasePresenter<RouteDetailsContract.View>(),
    RouteDetailsContract.Presenter {
    private var model: RouteDetailsModel = RouteDetailsModel()
    override fun getRouteDetails(id: String) {
        view?.showLoading()
        model.getRouteDetails(id, this)
    }

    override fun deleteRouteDetails(id: String) {
        view?.showLoading()
        model.deleteRouteDetails(id, this)
    }

    override fun onSuccessRouteDetails(routeDetailsBean: RouteDetailsBean) {
        view?.onSuccessRouteDetails(routeDetailsBean)
    }

    override fun onSuccessDeleteRouteDetails() {
        view?.onSuccessDeleteRouteDetails()
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    /**
     * Loading is hidden here, pairing with the showLoading call in each request method.
     */
    override fun onComplete() {
        view?.hideLoading()
    }

    override fun onError(e: String) {
        view?.onError(e)
    }
}
