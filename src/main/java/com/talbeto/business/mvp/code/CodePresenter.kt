/*
 * Connects a view and CodeModel, passing itself to the model so every response callback returns
 * here and is forwarded to the view.
 */
package com.talbeto.business.mvp.code

import com.talbeto.business.utils.base.BasePresenter

class CodePresenter : BasePresenter<CodeContract.View>(), CodeContract.Presenter {
    private val model = CodeModel()

    override fun getCode(phone: String, smsType: String) {
        // The loading shown here is hidden only in onComplete; with no view attached, the ?. call
        // does nothing.
        getView()?.showLoading()
        model.getCode(phone, smsType, this)
    }

    override fun onSuccessCode() {
        getView()?.onSuccessCode()
    }

    override fun onFailure(e: String) {
        getView()?.onFailure(e)
    }

    override fun onError(e: String) {
        getView()?.onError(e)
    }

    override fun onComplete() {
        getView()?.hideLoading()
    }
}
