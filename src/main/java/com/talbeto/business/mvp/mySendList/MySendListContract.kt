/*
 * Declares the three roles of the send-list screen. The View calls Presenter request methods, and
 * the Presenter passes each request to the Model with itself as the callback. The Model reports
 * results through the Presenter's onSuccess methods, which relay them to the View.
 */
package com.talbeto.business.mvp.mySendList

import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface MySendListContract {
    interface Model {
        fun getMySendList(page: Int, presenter: Presenter)

        fun deleteMySend(packageIds: String, presenter: Presenter)

        fun getByAskList(id: String, page: Int, presenter: Presenter)
    }


    interface View : MvpView {
        fun onSuccessMySendList(mySendListBean: MySendListBean)

        fun onSuccessDeleteMySend()

        fun onSuccessByAskLis(byAskBean: ByAskBean)
    }

    interface Presenter : MvpPresenter {
        fun getMySendList(page: Int)

        fun deleteMySend(packageIds: String)

        fun getByAskList(id: String, page: Int)

        fun onSuccessDeleteMySend()

        fun onSuccessMySendList(mySendListBean: MySendListBean)

        fun onSuccessByAskLis(byAskBean: ByAskBean)
    }
}
