/*
 * Declares the MVP roles for the advisory list screen. There is a paged fetch and a delete by
 * packageIds, and each has a success callback that the presenter passes from the model to the
 * view.
 */
package com.talbeto.business.mvp.myAdvisory

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface MyAdvisoryContract {
    interface Model {
        /**
         * The model pairs page with a fixed page size, so callers choose only the page number.
         */
        fun getMyAdvisoryList(page: Int, presenter: Presenter)
        fun deleteMyAdvisoryList(packageIds: String, presenter: Presenter)
    }

    interface View : MvpView {
        fun onSuccessMyAdvisory(myAdvisoryListBean: MyAdvisoryListBean)
        fun onSuccessDeleteAdvisory()
    }

    interface Presenter : MvpPresenter {
        fun getMyAdvisoryList(page: Int)
        fun onSuccessMyAdvisory(myAdvisoryListBean: MyAdvisoryListBean)
        fun deleteMyAdvisoryList(packageIds: String)
        fun onSuccessDeleteAdvisory()
    }
}
