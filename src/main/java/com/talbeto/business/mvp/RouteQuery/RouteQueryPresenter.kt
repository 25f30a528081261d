/*
 * Forwards view requests to a RouteQueryModel, passing itself as the callback target, and relays
 * the model's results back to the attached view. Because view is nullable and reached through safe
 * calls, results that arrive after the view has detached are dropped without error.
 */
package com.talbeto.business.mvp.RouteQuery

import com.talbeto.business.utils.base.BasePresenter

class RouteQueryPresenter :BasePresenter<RouteQueryContract.View>(),RouteQueryContract.Presenter{
    /**
     * A single model instance is reused for every request, which works because the model keeps no
     * fields between calls.
     */
    private val model: RouteQueryModel = RouteQueryModel()

    override fun routeQuery(companyUserId: String, pageNum: Int) {
        model.routeQuery(companyUserId,pageNum,this)
    }

    override fun routeQuery(lineType:Int,startProvince:String,startCity:String,startCounty:String,endProvince:String,endCity:String,endCounty:String,pageSize:Int,pageNum:Int) {

        model.routeQuery(lineType,startProvince,startCity,startCounty,endProvince,endCity,endCounty,pageSize,pageNum,this)
    }

    override fun getCompany(lineType:Int,startProvince:String,startCity:String,startCounty:String,endProvince:String,endCity:String,endCounty:String,pageNum:Int) {
        model.getCompany(lineType,startProvince,startCity,startCounty,endProvince,endCity,endCounty,pageNum,this)
    }

    override fun getCompany(lineType:Int,pageNum:Int) {
        model.getCompany(lineType,pageNum,this)
    }

    override fun onSuccessRecommendCompany(homeRecommends: HomeRecommend) {
        view?.onSuccessRecommendCompany(homeRecommends)
    }

    override fun onSuccessQuery(routeBean: RouteBean) {
        view?.onSuccessQuery(routeBean)
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    /**
     * Completion only hides loading; results reach the view through the separate success methods.
     */
    override fun onComplete() {
        view?.hideLoading()
    }

    /**
     * Errors reach the view through onError, kept apart from onFailure, so the view can treat the
     * two cases differently.
     */
    override fun onError(e: String) {
        view?.onError(e)
    }

}
