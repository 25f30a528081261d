/*
 * Drives the phone change: updatePhone shows loading and hands this presenter to UpdatePhoneModel
 * as the callback target, and the model's callbacks are forwarded to the attached view, skipped
 * whenever getView() returns null.
 */
package com.talbeto.business.mvp.updatePhone

import com.talbeto.business.utils.base.BasePresenter

class UpdatePhonePresenter: BasePresenter<UpdatePhoneContract.View>(), UpdatePhoneContract.Presenter {

    private val model: UpdatePhoneModel = UpdatePhoneModel()

    override fun updatePhone(originPhone: String, newPhone: String, code: String) {
        getView()?.showLoading()
        model.updatePhone(originPhone, newPhone, code, this)
    }

    override fun onSuccessUpdatePhone() {
        getView()?.onSuccessUpdatePhone()
    }

    override fun onFailure(e: String) {
        getView()?.onFailure(e)
    }

    /**
     * hideLoading pairs with the showLoading call in updatePhone.
     */
    override fun onComplete() {
        getView()?.hideLoading()
    }

    override fun onError(e: String) {
        getView()?.onError(e)
    }

}
