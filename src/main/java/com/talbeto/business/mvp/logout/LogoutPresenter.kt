/*
 * Joins the logout view to LogoutModel. It shows loading before the request, passes success,
 * failure and error on to the view, and hides loading on completion.
 */
package com.talbeto.business.mvp.logout

import com.talbeto.business.utils.base.BasePresenter

class LogoutPresenter : BasePresenter<LogoutContract.View>(), LogoutContract.Presenter {

    private val model = LogoutModel()

    override fun logout() {
        view?.showLoading()
        model.logout(this)
    }

    override fun onSuccessLogout() {
        view?.onSuccessLogout()
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    override fun onComplete() {
        view?.hideLoading()
    }

    override fun onError(e: String) {
        view?.onError(e)
    }
}
