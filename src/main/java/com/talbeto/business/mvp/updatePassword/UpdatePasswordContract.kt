/*
 * Declares the roles of the password change. The presenter takes the old and new passwords, and
 * the model is handed both together with the presenter. A success without data is passed back
 * through the presenter to the view.
 */
package com.talbeto.business.mvp.updatePassword

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

/**
 * MVP契约类
 */
interface UpdatePasswordContract
{

    interface View : MvpView
    {

        /**
         * 请求成功
         */
        fun onSuccessUpdatePassword()

    }

    interface Presenter : MvpPresenter
    {

        /**
         * 提交更新密码申请
         */
        fun updatePassword(oldPassword: String, newPassword: String)

        /**
         * Model层请求成功后回调Presenter层，再由Presenter回调给View
         */
        fun onSuccessUpdatePassword()

    }

    interface Model
    {

        fun updatePassword(oldPassword: String, newPassword: String, presenter: Presenter)

    }

}
