/*
 * Declares the roles for adding a logistics line to the collection or removing it: collectStatus
 * picks the action, and onSuccessCollect reports either outcome.
 */
package com.talbeto.business.mvp.collect

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface CollectContract {
    interface View : MvpView {
        fun onSuccessCollect()
    }

    interface Model {
        fun collect(logisticsLineId: String, collectStatus: Int, presenter: Presenter)
    }

    interface Presenter : MvpPresenter {
        fun collect(logisticsLineId: String, collectStatus: Int)
        fun onSuccessCollect()
    }
}
