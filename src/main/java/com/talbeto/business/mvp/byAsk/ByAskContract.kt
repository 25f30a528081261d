/*
 * Declares the list-and-delete flow for byAsk. The list can be requested by page, with or without
 * an id, and entries can be deleted. Each request goes from presenter to model, and each result
 * comes back through presenter callbacks to the view.
 */
package com.talbeto.business.mvp.byAsk

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface ByAskContract {

    interface View: MvpView {
        fun onSuccessByAskList(byAskBean: ByAskBean)
        fun onSuccessDeleteByAskList()
    }

    interface Presenter: MvpPresenter {
        fun getByAskList(page:Int)
        fun getByAskList(page:Int,id:String)
        /**
         * userIds is sent as a single string, so the caller builds any list format itself.
         */
        fun deleteByAskList(userIds:String)
        fun onSuccessByAskList(byAskBean: ByAskBean)
        fun onSuccessDeleteByAskList()
    }

    interface Model {
        fun getByAskList(page: Int,presenter: Presenter)
        fun getByAskList(page: Int, id: String, presenter: Presenter)
        fun deleteByAskList(userIds: String, presenter: Presenter)
    }
}
