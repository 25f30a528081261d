/*
 * Presents registration: register shows loading and hands off to a RegisterModel, the model's
 * callbacks are relayed to the view, and onComplete hides loading.
 */
package com.talbeto.business.mvp.register

import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BasePresenter

/**
 *
 * @Description      注册
 */
class RegisterPresenter : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter {

    private val model = RegisterModel()

    override fun register(phone: String, password: String, code: String, userType: String) {
        getView()?.showLoading()
        model.register(phone, password, code, userType, this)
    }

    /**
     * The token is stored before the view hears of success; a null token throws here, and the view
     * callback is not reached.
     */
    override fun onSuccessRegister(registerBean: RegisterBean) {
        //保存Token
        Utils.setToken(registerBean.token!!)
        //成功回调
        getView()?.onSuccessRegister(registerBean)
    }

    override fun onFailure(e: String) {
        getView()?.onFailure(e)
    }

    override fun onComplete() {
        getView()?.hideLoading()
    }

    override fun onError(e: String) {
        getView()?.onError(e)
    }
}
