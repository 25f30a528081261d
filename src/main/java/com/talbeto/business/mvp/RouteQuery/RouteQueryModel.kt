/*
 * Fetches company lists and route lists from the server and hands each result to the presenter it
 * was given. Each method builds a service with Retrofit2Utils.create(), runs the request on the io
 * scheduler and switches to the Android main thread before any callback runs. A BaseObserver maps
 * success, failure, error and completion onto the presenter's onSuccessRecommendCompany or
 * onSuccessQuery, onFailure, onError and onComplete methods. The model keeps no fields, so the
 * presenter passed in is the only link between a request and its result.
 */
package com.talbeto.business.mvp.RouteQuery

import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RouteQueryModel :RouteQueryContract.Model{

    override fun getCompany(lineType:Int, startProvince:String, startCity:String, startCounty:String, endProvince:String, endCity:String, endCounty:String, pageNum:Int, presenter: RouteQueryContract.Presenter) {
        // The page size is always AppContent.pageSize and never comes from the caller, so every
        // page of this query has the same length.
        Retrofit2Utils.create().getCompanyList(lineType,startProvince,startCity,startCounty,endProvince,endCity,endCounty,pageNum, AppContent.pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<HomeRecommend>(){
            override fun onSuccess(t: HomeRecommend?) {
                presenter.onSuccessRecommendCompany(t!!)
            }

            override fun onFailure(e: String?) {
                presenter.onFailure(e!!)
            }

            override fun onError(e: String?) {

                presenter.onError(e!!)
            }

            // The presenter's onComplete hides the loading indicator, so this callback is what
            // ends the loading state once the request finishes.
            override fun onResultComplete() {
                presenter.onComplete()
            }
        })
    }

    /**
     * This is the short form of the company query: it sends only the line type and page, with no
     * start or end region.
     */
    override fun getCompany(lineType:Int,pageNum:Int,presenter: RouteQueryContract.Presenter) {
        // The trailing 1 is sent on every call from this overload and cannot be changed by the
        // caller.
        Retrofit2Utils.create().getCompanyList(lineType,pageNum,AppContent.pageSize,1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<HomeRecommend>(){
            override fun onSuccess(t: HomeRecommend?) {
                presenter.onSuccessRecommendCompany(t!!)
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

    /**
     * Unlike the other three methods, this one takes pageSize from the caller and does not use
     * AppContent.pageSize.
     */
    override fun routeQuery(lineType:Int, startProvince:String, startCity:String, startCounty:String, endProvince:String, endCity:String, endCounty:String, pageSize:Int, pageNum:Int, presenter: RouteQueryContract.Presenter) {
        Retrofit2Utils.create().getRouteQuery(lineType,startProvince,startCity,startCounty,endProvince,endCity,endCounty,pageSize,pageNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RouteBean>(){
            override fun onSuccess(t: RouteBean?) {
                presenter.onSuccessQuery(t!!)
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

    /**
     * This form queries routes by companyUserId alone and uses AppContent.pageSize for the page
     * length.
     */
    override fun routeQuery(companyUserId:String, pageNum:Int, presenter: RouteQueryContract.Presenter) {
        Retrofit2Utils.create().getRouteQuery(companyUserId,pageNum, AppContent.pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :BaseObserver<RouteBean>(){
            override fun onSuccess(t: RouteBean?) {
                presenter.onSuccessQuery(t!!)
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
