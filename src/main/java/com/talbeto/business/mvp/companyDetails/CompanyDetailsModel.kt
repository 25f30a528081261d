/*
 * Runs the company-details and route-list requests through the Retrofit service and passes each
 * outcome to the presenter it was given. Every request is subscribed on the IO scheduler and
 * observed on the Android main thread, so the presenter and view callbacks run on the UI thread.
 * Each subscription maps BaseObserver's success, failure, error and completion callbacks one to
 * one onto the presenter. Route pages are requested with the fixed page size from AppContent.
 */
package com.talbeto.business.mvp.companyDetails

import com.talbeto.business.mvp.RouteQuery.RouteBean
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompanyDetailsModel : CompanyDetailsContract.Model {

    override fun getCompanyDetails(companyUserId: String, presenter: CompanyDetailsContract.Presenter) {
        Retrofit2Utils.create().getCompanyDetails(companyUserId)
            .subscribeOn(Schedulers.io()) //在IO线程执行
            .observeOn(AndroidSchedulers.mainThread()) //在主线程执行
            .subscribe(object : BaseObserver<CompanyDetailsBean>() {
                override fun onSuccess(t: CompanyDetailsBean?) {
                    // The non-null assertion throws a NullPointerException if the success payload
                    // is null, because the presenter only accepts a non-null bean.
                    presenter.onSuccessCompanyDetails(t!!)
                }

                override fun onFailure(e: String?) {
                    // Failure and error reach the presenter through separate methods, and
                    // BaseObserver decides which one is called; a null message also throws here.
                    presenter.onFailure(e!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                // Completion reaches the presenter's onComplete, which hides the loading
                // indicator.
                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }

    override fun getRouteList(companyUserId: String, pageNum: Int, presenter: CompanyDetailsContract.Presenter) {
        // pageNum selects the page, and the page size always comes from AppContent, so every page
        // request uses the same size.
        Retrofit2Utils.create().getRouteQuery(companyUserId, pageNum, AppContent.pageSize)
            .subscribeOn(Schedulers.io()) //在IO线程执行
            .observeOn(AndroidSchedulers.mainThread()) //在主线程执行
            .subscribe(object : BaseObserver<RouteBean>() {
                override fun onSuccess(t: RouteBean?) {
                    presenter.onSuccessRoute(t!!)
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

    override fun getRouteList(companyUserId: String, pageNum: Int, lineType: String, startProvince: String, startCity: String, startCounty: String, endProvince: String, endCity: String, endCounty: String, presenter: CompanyDetailsContract.Presenter) {
        // Works like the unfiltered query with the line type and the start and end region added,
        // and passes the arguments to the service in the order received.
        Retrofit2Utils.create().getRouteQuery(companyUserId, pageNum, lineType, startProvince, startCity, startCounty, endProvince, endCity, endCounty, AppContent.pageSize)
            .subscribeOn(Schedulers.io()) //在IO线程执行
            .observeOn(AndroidSchedulers.mainThread()) //在主线程执行
            .subscribe(object : BaseObserver<RouteBean>() {
                // Both route queries report to the same presenter callback, so the view cannot
                // tell which query produced a page.
                override fun onSuccess(t: RouteBean?) {
                    presenter.onSuccessRoute(t!!)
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
