/*
 * Presents the cargo-source list. Each request shows the loading indicator, then hands off to a
 * PackagesModel that this presenter owns. The model's callbacks are relayed to the attached view,
 * and onComplete hides the indicator again. Every view call goes through getView()?, so it is
 * skipped when no view is returned.
 */
package com.talbeto.business.mvp.packages

import com.talbeto.business.utils.base.BasePresenter

/**
 *
 * @Description      获取货源列表
 */
class PackagesPresenter : BasePresenter<PackagesContract.View>(), PackagesContract.Presenter {

    private val model = PackagesModel()


    /**
     * 获取货源列表
     */
    override fun getPackagesList(page: Int, inProvince: String, inCity: String, inCounty: String, outProvince: String, outCity: String, outCounty: String, userId: String) {

        getView()?.showLoading()

        model.getPackagesList(page, inProvince, inCity, inCounty, outProvince, outCity, outCounty, userId, this)
    }

    /**
     * 获取全部货源列表
     */
    override fun getPackagesList(page: Int, inProvince: String, inCity: String, inCounty: String, outProvince: String, outCity: String, outCounty: String) {

        getView()?.showLoading()

        model.getPackagesList(page, inProvince, inCity, inCounty, outProvince, outCity, outCounty, this)
    }

    override fun getPackagesList(page: Int, userId: String) {
        getView()?.showLoading()
        // All six region filters are sent as empty strings, leaving userId as the only value this
        // overload fills in.
        model.getPackagesList(page, "", "", "", "", "", "", userId, this)

    }

    /**
     * 网络请求成功
     */
    override fun onSuccessPackage(packagesBean: PackagesBean) {
        getView()?.onSuccessPackage(packagesBean)
    }

    override fun onFailure(e: String) {
        getView()?.onFailure(e)
    }

    //网络请求完成
    override fun onComplete() {
        getView()?.hideLoading()
    }

    override fun onError(e: String) {
        getView()?.onError(e)
    }
}
