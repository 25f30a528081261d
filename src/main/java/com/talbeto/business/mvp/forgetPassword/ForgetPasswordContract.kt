/*
 * Declares the three roles for resetting a password: the view calls the presenter, which asks the
 * model to send the request, and the model reports back through the presenter.
 */
package com.talbeto.business.mvp.forgetPassword

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface ForgetPasswordContract {

    interface Model {
        fun forgetPassword(phone: String, password: String, code: String, presenter: Presenter)
    }

    interface View : MvpView {
        fun onSuccessForgetPassword()
    }

    interface Presenter : MvpPresenter {
        fun forgetPassword(phone: String, password: String, code: String)
        /**
         * The model calls this once the reset request succeeds.
         */
        fun onSuccessForgetPassword()
    }

}
