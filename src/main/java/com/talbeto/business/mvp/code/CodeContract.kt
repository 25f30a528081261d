/*
 * Declares the roles for requesting an SMS code: the presenter passes phone and smsType to the
 * model, which reports back through onSuccessCode.
 */
package com.talbeto.business.mvp.code

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface CodeContract {
    interface View : MvpView {
        fun onSuccessCode()
    }

    interface Model {
        fun getCode(phone: String, smsType: String, presenter: Presenter)
    }

    interface Presenter : MvpPresenter {
        fun getCode(phone: String, smsType: String)
        fun onSuccessCode()
    }
}
