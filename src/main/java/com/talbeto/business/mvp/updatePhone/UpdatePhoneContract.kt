/*
 * Defines the phone-change contract: the presenter starts the change, the model performs the
 * request and reports back to the presenter, and the presenter relays success to the view.
 */
package com.talbeto.business.mvp.updatePhone

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface UpdatePhoneContract {

    interface View: MvpView{

        fun onSuccessUpdatePhone(): Unit

    }

    interface Presenter: MvpPresenter{

        fun onSuccessUpdatePhone(): Unit
        fun updatePhone(originPhone: String, newPhone: String, code: String): Unit

    }

    interface Model{

        fun updatePhone(originPhone: String, newPhone: String, code: String, presenter: Presenter): Unit

    }

}
