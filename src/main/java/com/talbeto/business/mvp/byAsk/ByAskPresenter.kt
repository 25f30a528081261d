/*
 * Forwards byAsk view requests to ByAskModel and passes model callbacks back to the view. Only the
 * delete request shows loading, but onComplete hides loading after any request finishes.
 */
package com.talbeto.business.mvp.byAsk

import com.talbeto.business.utils.base.BasePresenter

class ByAskPresenter: BasePresenter<ByAskContract.View>(), ByAskContract.Presenter{

    /**
     * A single model instance serves every request from this presenter.
     */
    private val model: ByAskModel = ByAskModel()

    override fun getByAskList(page: Int) {
        // List requests show no loading indicator, so only hideLoading runs on completion.
        model.getByAskList(page,this)
    }

    override fun deleteByAskList(userIds: String) {
        view?.showLoading()
        model.deleteByAskList(userIds,this)
    }

    override fun getByAskList(page: Int, id: String) {
        model.getByAskList(page,id,this)
    }

    override fun onSuccessByAskList(byAskBean: ByAskBean) {
        view?.onSuccessByAskList(byAskBean)
    }

    override fun onSuccessDeleteByAskList() {
        view?.onSuccessDeleteByAskList()
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    override fun onError(e: String) {
        view?.onError(e)
    }

    override fun onComplete() {
        view?.hideLoading()
    }
}
