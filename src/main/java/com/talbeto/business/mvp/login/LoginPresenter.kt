/*
 * Connects the login screen to LoginModel: it shows loading, starts the login and, on success,
 * stores the returned token before passing the bean to the view.
 */
package com.talbeto.business.mvp.login

import com.talbeto.business.mvp.register.RegisterBean
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BasePresenter

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    private val model = LoginModel()

    override fun login(phone: String, password: String, userType: String) {
        view?.showLoading()
        model.login(phone, password, userType, this)
    }

    override fun onSuccessLogin(registerBean: RegisterBean) {
        // The token is asserted non-null and stored before the view is notified, so the view's
        // success handling runs after the token is set.
        Utils.setToken(registerBean.token!!)
        view?.onSuccessLogin(registerBean)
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
