/*
 * Defines registration in the same MVP shape: the View starts register on the Presenter, and the
 * Presenter passes itself to the Model. The Model answers through onSuccessRegister or the
 * MvpPresenter hooks.
 */
package com.talbeto.business.mvp.register

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

/**
 *
 * @Description      注册
 */
interface RegisterContract {

    interface Model {
        //注册
        fun register(phone: String, password: String, code: String, userType: String, presenter: Presenter)
    }

    interface Presenter : MvpPresenter {

        fun register(phone: String, password: String, code: String, userType: String)

        fun onSuccessRegister(registerBean: RegisterBean)
    }

    interface View : MvpView {
        fun onSuccessRegister(registerBean: RegisterBean)
    }
}
