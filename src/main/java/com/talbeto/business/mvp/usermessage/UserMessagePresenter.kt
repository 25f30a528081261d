/*
 * Drives the user update. Each updateUser overload shows loading on the attached view and hands
 * the request to its own UserMessageModel. The model calls back into the success, failure, error
 * and complete methods below. Those methods relay to the view, and completion hides the loading
 * indicator.
 */
package com.talbeto.business.mvp.usermessage

import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.base.BasePresenter

class UserMessagePresenter :BasePresenter<UserMessageContract.View>(),UserMessageContract.Presenter{
    private val model = UserMessageModel()

    override fun updateUser(userType: String, name: String, idcard: String, phone: String, nickName: String, avatar: String, province: String, city: String, county: String, address: String, companyName: String) {
        view?.showLoading()
        model.updateUser(userType,name,idcard,phone,nickName,avatar,province,city,county,address,companyName,this)
    }

    override fun updateUser(name: String, idcard: String, phone: String, avatar: String, province: String, city: String, county: String, address: String) {
        view?.showLoading()
        // Takes the user type from AppContent and sends empty strings for nickname and company
        // name.
        model.updateUser(AppContent.userType,name,idcard,phone,"",avatar,province,city,county,address,"",this)
    }

    override fun updateUser(name: String, idcard: String) {
        view?.showLoading()
        // Sends only name and ID card from the caller, with the user type from AppContent; the
        // other eight fields go as empty strings.
        model.updateUser(AppContent.userType,name,idcard,"","","","","","","","",this)
    }

    override fun onSuccessUpdate() {
        view?.onSuccessUpdate()
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    /**
     * Pairs with showLoading in each updateUser overload.
     */
    override fun onComplete() {
        view?.hideLoading()
    }

    override fun onError(e: String) {
        view?.onError(e)
    }
}
