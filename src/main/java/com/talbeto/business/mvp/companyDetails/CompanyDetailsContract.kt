/*
 * Defines the roles of the company details screen. A request goes from the view to the presenter
 * and then to the model, and its result comes back from the model to the presenter and then to the
 * view.
 */
package com.talbeto.business.mvp.companyDetails

import com.talbeto.business.mvp.RouteQuery.RouteBean
import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface CompanyDetailsContract {

    interface View : MvpView {
        fun onSuccessCompanyDetails(companyDetailsBean : CompanyDetailsBean)

        fun onSuccessRoute(routeBean : RouteBean)
    }

    /**
     * Model calls return nothing; each one takes the presenter that its asynchronous result is
     * delivered to.
     */
    interface Model {
        fun getCompanyDetails(companyUserId : String, presenter : Presenter)
        fun getRouteList(companyUserId : String, pageNum: Int, presenter : Presenter)
        /**
         * This overload narrows the route list by line type and by start and end province, city
         * and county.
         */
        fun getRouteList(companyUserId : String, pageNum: Int, lineType : String, startProvince : String, startCity : String, startCounty : String, endProvince : String, endCity : String, endCounty : String, presenter : Presenter)
    }

    interface Presenter : MvpPresenter {
        fun getCompanyDetails(companyUserId : String)
        /**
         * Called back by the model with a loaded result, not by the view.
         */
        fun onSuccessCompanyDetails(companyDetailsBean : CompanyDetailsBean)
        fun getRouteList(companyUserId : String, pageNum: Int)
        fun getRouteList(companyUserId : String, pageNum: Int, lineType : String, startProvince : String, startCity : String, startCounty : String, endProvince : String, endCity : String, endCounty : String)
        fun onSuccessRoute(routeBean : RouteBean)
    }
}
