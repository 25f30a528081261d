/*
 * Declares the roles for fetching a page of collected lines by page number; results reach the view
 * as a PackagesBean through onSuccessCollect.
 */
package com.talbeto.business.mvp.collect.list

import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface CollectListContract {
    interface View : MvpView {
        fun onSuccessCollect(packagesBean: PackagesBean)
    }

    interface Model {
        fun getCollectList(page: Int, presenter: Presenter)
    }

    interface Presenter : MvpPresenter {
        fun getCollectList(page: Int)
        fun onSuccessCollect(packagesBean: PackagesBean)
    }
}
