/*
 * Declares the roles for creating and editing a logistics entry made of a line type, a start and
 * an end site id, two price strings and a description. The presenter forwards these values to the
 * model, which reports back through the presenter's success callbacks for the view.
 */
package com.talbeto.business.mvp.sendMessage

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface SendMessageContract {
    interface View : MvpView {
        fun onSuccessSendMessage()
        fun onSuccessUpdateMessage()
    }

    /**
     * The model receives the presenter so that asynchronous results can be delivered to it.
     */
    interface Model {
        fun sendMessage(
            lineType: Int,
            startSiteId: String,
            endSiteId: String,
            weightPrice: String,
            lightPrice: String,
            description: String,
            presenter: Presenter
        )

        /**
         * Takes the same fields as sendMessage plus the id of the existing entry to change.
         */
        fun updatedMessage(
            id: String,
            lineType: Int,
            startSiteId: String,
            endSiteId: String,
            weightPrice: String,
            lightPrice: String,
            description: String,
            presenter: Presenter
        )
    }

    interface Presenter : MvpPresenter {
        fun sendMessage(
            lineType: Int,
            startSiteId: String,
            endSiteId: String,
            weightPrice: String,
            lightPrice: String,
            description: String
        )

        fun onSuccessSendMessage()
        fun updatedMessage(
            id: String,
            lineType: Int,
            startSiteId: String,
            endSiteId: String,
            weightPrice: String,
            lightPrice: String,
            description: String
        )

        fun onSuccessUpdateMessage()
    }

}
