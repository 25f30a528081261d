/*
 * Relays the update check between the view and UpdateAppModel. getVersion shows no loading
 * indicator, while onComplete calls hideLoading as the other presenters do. View calls are skipped
 * when no view is attached.
 */
package com.talbeto.business.mvp.updateApp

import com.talbeto.business.utils.base.BasePresenter

/**
 * Presenter 作为 View 与 Model 交互的中间纽带，处理与用户交互的负责逻辑
 */
class UpdateAppPresenter : BasePresenter<UpdateAppContract.View>(), UpdateAppContract.Presenter
{

    private val model: UpdateAppModel = UpdateAppModel()

    override fun getVersion(nowVersion: Int)
    {
        model.getVersion(nowVersion, this)
    }

    override fun onSuccessVersion(updateAppBean: UpdateAppBean)
    {
        getView()?.onSuccessVersion(updateAppBean)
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
