/*
 * Sits between the reset screen and ForgetPasswordModel: it shows loading before each request and
 * forwards every model callback to the attached view.
 */
package com.talbeto.business.mvp.forgetPassword

import com.talbeto.business.utils.base.BasePresenter

class ForgetPasswordPresenter : BasePresenter<ForgetPasswordContract.View>(), ForgetPasswordContract.Presenter {

    private val model = ForgetPasswordModel()

    override fun forgetPassword(phone: String, password: String, code: String) {
        // view is nullable, so each view call is skipped while no view is attached.
        view?.showLoading()
        model.forgetPassword(phone, password, code, this)
    }

    override fun onSuccessForgetPassword() {
        view?.onSuccessForgetPassword()
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    override fun onComplete() {
        // Loading is hidden here, when the observer reports completion.
        view?.hideLoading()
    }

    override fun onError(e: String) {
        view?.onError(e)
    }

}
