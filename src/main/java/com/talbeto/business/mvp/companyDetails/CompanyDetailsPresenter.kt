/*
 * Connects the company details view to CompanyDetailsModel. Requests from the view go to the model
 * with this presenter as the callback target, and the results that come back are forwarded to the
 * view. Each forward goes through getView()?, so a result that arrives while getView() returns
 * null is dropped.
 */
package com.talbeto.business.mvp.companyDetails

import com.talbeto.business.mvp.RouteQuery.RouteBean
import com.talbeto.business.utils.base.BasePresenter

class CompanyDetailsPresenter : BasePresenter<CompanyDetailsContract.View>(), CompanyDetailsContract.Presenter {

    /**
     * One model per presenter; the model holds no state, so requests can overlap.
     */
    private val model = CompanyDetailsModel()

    override fun getCompanyDetails(companyUserId : String) {
        model.getCompanyDetails(companyUserId, this)
    }

    override fun onSuccessCompanyDetails(companyDetailsBean: CompanyDetailsBean) {
        getView()?.onSuccessCompanyDetails(companyDetailsBean)
    }

    override fun getRouteList(companyUserId: String, pageNum: Int) {
        model.getRouteList(companyUserId, pageNum, this)
    }

    override fun getRouteList(companyUserId: String, pageNum: Int, lineType: String, startProvince: String, startCity: String, startCounty: String, endProvince: String, endCity: String, endCounty: String) {
        model.getRouteList(companyUserId, pageNum, lineType, startProvince, startCity, startCounty, endProvince, endCity, endCounty, this)
    }

    override fun onSuccessRoute(routeBean: RouteBean) {
        getView()?.onSuccessRoute(routeBean)
    }

    override fun onFailure(e: String) {
        getView()?.onFailure(e)
    }

    /**
     * Completion is mapped to hiding the loading indicator, while failure and error messages are
     * passed to the view unchanged.
     */
    override fun onComplete() {
        getView()?.hideLoading()
    }

    override fun onError(e: String) {
        getView()?.onError(e)
    }
}
