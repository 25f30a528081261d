/*
 * Declares the view, presenter and model roles for loading one goods item's details by id. The
 * bean passes from the model through the presenter to the view.
 */
package com.talbeto.business.mvp.goodsDetails

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface GoodsDetailsContract {

    interface Model {
        fun getGoodsDetails(id: String, presenter: Presenter)
    }

    interface View : MvpView {
        fun onSuccessGoodsDetails(goodsDetailsBean: GoodsDetailsBean)
    }

    interface Presenter : MvpPresenter {
        fun getGoodsDetails(id: String)
        fun onSuccessGoodsDetails(goodsDetailsBean: GoodsDetailsBean)
    }

}
