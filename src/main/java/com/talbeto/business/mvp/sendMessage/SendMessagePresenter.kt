/*
 * Drives the logistics create and edit screen: sendMessage and updatedMessage each show the
 * loading indicator, then pass the form values and this presenter as callback target to
 * SendMessageModel. The model's callbacks arrive on the main thread and are relayed to the view,
 * and completion hides the indicator.
 */
package com.talbeto.business.mvp.sendMessage

import com.talbeto.business.utils.base.BasePresenter

class SendMessagePresenter : BasePresenter<SendMessageContract.View>(),
    SendMessageContract.Presenter {
    private val model: SendMessageModel = SendMessageModel()

    override fun updatedMessage(
        id: String,
        lineType: Int,
        startSiteId: String,
        endSiteId: String,
        weightPrice: String,
        lightPrice: String,
        description: String
    ) {
        // If no view is attached, the safe call skips the indicator, but the request is still
        // sent.
        view?.showLoading()
        model.updatedMessage(
            id,
            lineType,
            startSiteId,
            endSiteId,
            weightPrice,
            lightPrice,
            description,
            this
        )
    }

    override fun sendMessage(
        lineType: Int,
        startSiteId: String,
        endSiteId: String,
        weightPrice: String,
        lightPrice: String,
        description: String
    ) {
        view?.showLoading()
        model.sendMessage(
            lineType,
            startSiteId,
            endSiteId,
            weightPrice,
            lightPrice,
            description,
            this
        )
    }

    override fun onSuccessSendMessage() {
        view?.onSuccessSendMessage()
    }

    override fun onSuccessUpdateMessage() {
        view?.onSuccessUpdateMessage()
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    /**
     * This is the only place in this class where the loading indicator is hidden.
     */
    override fun onComplete() {
        view?.hideLoading()
    }

    override fun onError(e: String) {
        view?.onError(e)
    }

}
