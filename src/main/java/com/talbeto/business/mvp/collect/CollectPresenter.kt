/*
 * Connects a view and CollectModel: collect shows loading and hands the request to the model with
 * itself as the callback target, and each callback is forwarded to the view if one is attached.
 */
package com.talbeto.business.mvp.collect

import com.talbeto.business.utils.base.BasePresenter

class CollectPresenter : BasePresenter<CollectContract.View>(), CollectContract.Presenter {
    private val model = CollectModel()

    override fun collect(logisticsLineId: String, collectStatus: Int) {
        getView()?.showLoading()
        model.collect(logisticsLineId, collectStatus, this)
    }

    override fun onSuccessCollect() {
        getView()?.onSuccessCollect()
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
