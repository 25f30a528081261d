/*
 * Defines the user-info contract: the presenter starts the profile and lately requests, the model
 * runs them and reports back, and the presenter passes the results to the view.
 */
package com.talbeto.business.mvp.userInfo

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface UserInfoContract {

    interface View: MvpView{

        fun onSuccessUserInfo(userInfoBean: UserInfoBean): Unit

        /**
         * Nullable because the model passes the lately response on without a null check.
         */
        fun onSuccessLately(latelyBean: LatelyBean?): Unit

    }

    interface Presenter: MvpPresenter{

        fun onSuccessUserInfo(userInfoBean: UserInfoBean): Unit
        fun getUsetInfo(): Unit

        fun onSuccessLately(latelyBean: LatelyBean?): Unit
        fun getLately(): Unit

        fun notLogin(): Unit

    }

    interface Model{

        fun getUsetInfo(presenter: Presenter)

        fun getLately(presenter: Presenter)

    }

}
