/*
 * Declares the roles for loading and deleting a route by id: the presenter asks the model, the
 * model answers through the presenter's callbacks, and the presenter passes results to the view.
 */
package com.talbeto.business.mvp.routeDetails

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface RouteDetailsContract {
    interface View : MvpView {
        fun onSuccessRouteDetails(routeDetailsBean: RouteDetailsBean)
        fun onSuccessDeleteRouteDetails()
    }

    interface Model {
        fun getRouteDetails(id: String, presenter: Presenter)
        fun deleteRouteDetails(id: String, presenter: Presenter)
    }

    interface Presenter : MvpPresenter {
        fun getRouteDetails(id: String)
        fun onSuccessRouteDetails(routeDetailsBean: RouteDetailsBean)
        fun deleteRouteDetails(id: String)
        fun onSuccessDeleteRouteDetails()
    }
}
