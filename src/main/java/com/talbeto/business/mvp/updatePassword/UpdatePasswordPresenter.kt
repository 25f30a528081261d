/*
 * Connects the password screen to UpdatePasswordModel. A change request shows loading and passes
 * both passwords unchanged to the model, which applies MD5. Each callback is relayed to the view
 * if one is attached.
 */
package com.talbeto.business.mvp.updatePassword

import com.talbeto.business.utils.base.BasePresenter

/**
 * Presenter 作为 View 与 Model 交互的中间纽带，处理与用户交互的负责逻辑
 */
class UpdatePasswordPresenter : BasePresenter<UpdatePasswordContract.View>(), UpdatePasswordContract.Presenter
{

    private val model: UpdatePasswordModel = UpdatePasswordModel()

    override fun updatePassword(oldPassword: String, newPassword: String)
    {
        getView()?.showLoading()
        // The presenter passes itself so the model can call it back.
        model.updatePassword(oldPassword, newPassword, this)
    }

    override fun onSuccessUpdatePassword()
    {
        getView()?.onSuccessUpdatePassword()
    }

    override fun onFailure(e: String)
    {
        getView()?.onFailure(e)
    }

    override fun onComplete()
    {
        getView()?.hideLoading()
    }

    override fun onError(e: String)
    {
        getView()?.onError(e)
    }

}
