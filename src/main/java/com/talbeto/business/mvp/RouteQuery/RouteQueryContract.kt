/*
 * Declares the View, Presenter and Model roles for route and company lookup. Model methods take
 * the Presenter as an argument. The Presenter declares the same two success callbacks as the View,
 * each carrying a RouteBean or a HomeRecommend.
 */
package com.talbeto.business.mvp.RouteQuery

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface RouteQueryContract {
    interface View : MvpView {

        fun onSuccessQuery(routeBean: RouteBean)

        fun onSuccessRecommendCompany(homeRecommends: HomeRecommend)

    }


    interface Presenter : MvpPresenter {
        /**
         * Full filter search; unlike getCompany, it also takes pageSize.
         */
        fun routeQuery(lineType: Int, startProvince: String, startCity: String, startCounty: String, endProvince: String, endCity: String, endCounty: String, pageSize: Int, pageNum: Int)

        fun getCompany(lineType: Int, startProvince: String, startCity: String, startCounty: String, endProvince: String, endCity: String, endCounty: String, pageNum: Int)


        /**
         * Short overloads: getCompany by lineType only, or routeQuery by a companyUserId passed as
         * a String.
         */
        fun getCompany(lineType: Int, pageNum: Int)

        fun routeQuery(companyUserId: String, pageNum: Int)

        fun onSuccessQuery(routeBean: RouteBean)

        fun onSuccessRecommendCompany(homeRecommends: HomeRecommend)
    }

    interface Model {
        /**
         * Mirror the Presenter requests, each with the Presenter added last.
         */
        fun routeQuery(lineType: Int, startProvince: String, startCity: String, startCounty: String, endProvince: String, endCity: String, endCounty: String, pageSize: Int, pageNum: Int, presenter: Presenter)

        fun getCompany(lineType: Int, startProvince: String, startCity: String, startCounty: String, endProvince: String, endCity: String, endCounty: String, pageNum: Int, presenter: Presenter)


        fun getCompany(lineType: Int, pageNum: Int, presenter: Presenter)

        fun routeQuery(companyUserId: String, pageNum: Int, presenter: Presenter)

    }

}
