/*
 * Defines the user-update contract. The view calls one of the presenter's updateUser overloads.
 * The presenter hands all eleven fields to the model. The model reports the outcome back to the
 * presenter, which relays it to the view.
 */
package com.talbeto.business.mvp.usermessage

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface UserMessageContract {
    interface Model {

        /**
         * The presenter is passed in so the model can call it back with success, failure, error
         * and completion.
         */
        fun updateUser(userType: String, name: String, idcard: String, phone: String, nickName: String, avatar: String, province: String, city: String, county: String, address: String, companyName: String, presenter: Presenter)
    }

    interface View : MvpView{
        fun onSuccessUpdate()
    }

    interface Presenter : MvpPresenter{
        fun updateUser(userType: String, name: String, idcard: String, phone: String, nickName: String, avatar: String, province: String, city: String, county: String, address: String, companyName: String)
        /**
         * The shorter overloads leave out fields that the presenter fills in itself before calling
         * the model.
         */
        fun updateUser(name: String, idcard: String, phone: String, avatar: String, province: String, city: String, county: String,address: String)
        fun onSuccessUpdate()
        fun updateUser(name: String, idcard: String)
    }
}
