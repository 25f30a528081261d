/*
 * Defines the three roles of the cargo-source list screen. The View asks the Presenter for a page,
 * and the Presenter passes the request to the Model with itself as the callback target. The Model
 * reports back through onSuccessPackage or the MvpPresenter failure, error and completion hooks.
 * The overloads differ only in whether a userId filter is sent.
 */
package com.talbeto.business.mvp.packages

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

/**
 *
 * @Description      获取货源列表
 */
interface PackagesContract {

    interface Model {

        /**
         * Takes the presenter so the asynchronous result can be delivered back to it; this
         * overload sends no userId.
         */
        fun getPackagesList(page: Int, inProvince: String, inCity: String, inCounty: String, outProvince: String, outCity: String, outCounty: String, presenter: Presenter)

        fun getPackagesList(page: Int, inProvince: String, inCity: String, inCounty: String, outProvince: String, outCity: String, outCounty: String, userId: String, presenter: Presenter)
    }

    interface Presenter : MvpPresenter {
        /**
         * 获取货源列表
         */
        fun getPackagesList(page: Int, inProvince: String, inCity: String, inCounty: String, outProvince: String, outCity: String, outCounty: String, userId: String)

        /**
         * 获取全部货源列表
         */
        fun getPackagesList(page: Int, inProvince: String, inCity: String, inCounty: String, outProvince: String, outCity: String, outCounty: String)

        fun getPackagesList(page: Int, userId: String)

        /**
         * 获取货源列表成功回调
         */
        fun onSuccessPackage(packagesBean: PackagesBean)
    }

    interface View : MvpView {
        //获取货源列表成功回调
        fun onSuccessPackage(packagesBean: PackagesBean)
    }
}
