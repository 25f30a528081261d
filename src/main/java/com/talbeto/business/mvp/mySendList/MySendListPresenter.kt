/*
 * Relays view requests to its own MySendListModel and sends the model's callbacks back to the
 * view. Every view call uses a safe call, so results that arrive while view is null are dropped.
 */
package com.talbeto.business.mvp.mySendList

import com.talbeto.business.mvp.byAsk.ByAskBean
import com.talbeto.business.utils.base.BasePresenter

class MySendListPresenter : BasePresenter<MySendListContract.View>(), MySendListContract.Presenter {
    private val model = MySendListModel()

    override fun getMySendList(page: Int) {
        model.getMySendList(page, this)
    }

    override fun deleteMySend(packageIds: String) {
        // Only deletion shows a loading indicator, and it stays visible until the model's
        // completion callback reaches onComplete.
        view?.showLoading()
        model.deleteMySend(packageIds, this)
    }

    override fun onSuccessDeleteMySend() {
        view?.onSuccessDeleteMySend()
    }

    override fun onSuccessMySendList(mySendListBean: MySendListBean) {
        view?.onSuccessMySendList(mySendListBean)
    }

    override fun getByAskList(id: String, page: Int) {
        model.getByAskList(id, page, this)
    }

    override fun onSuccessByAskLis(byAskBean: ByAskBean) {
        view?.onSuccessByAskLis(byAskBean)
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    /**
     * Runs after each of the three requests, even though only deleteMySend shows loading.
     */
    override fun onComplete() {
        view?.hideLoading()
    }

    override fun onError(e: String) {
        view?.onError(e)
    }
}
