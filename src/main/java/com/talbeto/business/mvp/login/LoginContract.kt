/*
 * Declares the login roles: the presenter takes a phone, password and user type, passes them to
 * the model, and delivers the resulting RegisterBean to the view.
 */
package com.talbeto.business.mvp.login

import com.talbeto.business.mvp.register.RegisterBean
import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface LoginContract {

    interface Model {
        fun login(phone: String, password: String, userType: String, presenter: Presenter)
    }

    interface View : MvpView {
        fun onSuccessLogin(registerBean: RegisterBean)
    }

    interface Presenter : MvpPresenter {
        fun login(phone: String, password: String, userType: String)
        fun onSuccessLogin(registerBean: RegisterBean)
    }

}
