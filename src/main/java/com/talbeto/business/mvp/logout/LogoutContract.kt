/*
 * Declares the logout screen's MVP roles: the view receives success, the presenter starts logout
 * and relays its result, and the model performs it.
 */
package com.talbeto.business.mvp.logout

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface LogoutContract {
    interface Model {
        fun logout(presenter: Presenter)
    }

    interface View : MvpView {
        fun onSuccessLogout()
    }

    interface Presenter : MvpPresenter {
        fun logout()
        fun onSuccessLogout()
    }
}
