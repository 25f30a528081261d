/*
 * Runs the cargo-source list request through Retrofit and hands each outcome to the presenter
 * passed in. Both overloads build the same chain: the request runs on the io scheduler and results
 * are observed on the Android main thread. A BaseObserver then routes success, failure, error and
 * completion to the matching presenter method. The only difference is the extra userId argument
 * given to getPackages.
 */
package com.talbeto.business.mvp.packages

import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PackagesModel : PackagesContract.Model {
    override fun getPackagesList(page: Int, inProvince: String, inCity: String, inCounty: String, outProvince: String, outCity: String, outCounty: String, presenter: PackagesContract.Presenter) {
        // The page size comes from AppContent.pageSize, so the caller picks only the page number,
        // and the six region strings go through unchanged as filters.
        Retrofit2Utils.create()
                .getPackages(page, AppContent.pageSize, inProvince, inCity, inCounty, outProvince, outCity, outCounty)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PackagesBean>() {
                    //网络请求成功
                    override fun onSuccess(t: PackagesBean?) {
                        // A null body throws NullPointerException here instead of reaching the
                        // presenter, so the presenter only ever gets a non-null PackagesBean.
                        presenter.onSuccessPackage(t!!)
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    // This hook leads to hideLoading in the presenter, pairing with the
                    // showLoading done before the request started.
                    override fun onResultComplete() {
                        //网络请求完成
                        presenter.onComplete()
                    }
                })
    }

    override fun getPackagesList(page: Int, inProvince: String, inCity: String, inCounty: String, outProvince: String, outCity: String, outCounty: String, userId: String, presenter: PackagesContract.Presenter) {
        Retrofit2Utils.create()
                .getPackages(page, AppContent.pageSize, inProvince, inCity, inCounty, outProvince, outCity, outCounty, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PackagesBean>() {
                    //网络请求成功
                    override fun onSuccess(t: PackagesBean?) {
                        presenter.onSuccessPackage(t!!)
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        //网络请求完成
                        presenter.onComplete()
                    }
                })
    }

}
