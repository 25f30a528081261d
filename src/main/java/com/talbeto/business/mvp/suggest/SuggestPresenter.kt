/*
 * Connects the suggestion screen to SuggestModel. Submitting shows a loading indicator and starts
 * the request, and the model's callbacks are relayed to the view.
 */
package com.talbeto.business.mvp.suggest

import com.talbeto.business.utils.base.BasePresenter

/**
 * Presenter 作为 View 与 Model 交互的中间纽带，处理与用户交互的负责逻辑
 */
class SuggestPresenter : BasePresenter<SuggestContract.View>(), SuggestContract.Presenter
{

    private val model: SuggestModel = SuggestModel()

    override fun setSuggest(content: String, phone: String)
    {
        // Every view call uses a safe call, so nothing happens if no view is attached.
        getView()?.showLoading()
        model.setSuggest(content, phone, this)
    }

    override fun onSuccessSuggest()
    {
        getView()?.onSuccessSuggest()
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
