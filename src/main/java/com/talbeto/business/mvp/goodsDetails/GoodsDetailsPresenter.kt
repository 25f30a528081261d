/*
 * Links the goods details screen to GoodsDetailsModel: it shows loading, starts the fetch and
 * forwards each model callback to the view if one is attached.
 */
package com.talbeto.business.mvp.goodsDetails

import com.talbeto.business.utils.base.BasePresenter

class GoodsDetailsPresenter : BasePresenter<GoodsDetailsContract.View>(), GoodsDetailsContract.Presenter {

    private val model = GoodsDetailsModel()

    override fun getGoodsDetails(id: String) {
        // Loading is shown before the request and hidden in onComplete.
        view?.showLoading()
        model.getGoodsDetails(id, this)
    }

    override fun onSuccessGoodsDetails(goodsDetailsBean: GoodsDetailsBean) {
        view?.onSuccessGoodsDetails(goodsDetailsBean)
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    override fun onComplete() {
        view?.hideLoading()
    }

    override fun onError(e: String) {
        view?.onError(e)
    }
}
