/*
 * Forwards page requests to CollectListModel with itself as the callback target and passes each
 * result on to the attached view; callbacks are dropped when no view is attached.
 */
package com.talbeto.business.mvp.collect.list

import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.utils.base.BasePresenter

class CollectListPresenter : BasePresenter<CollectListContract.View>(), CollectListContract.Presenter {
    private val model = CollectListModel()

    override fun getCollectList(page: Int) {
        model.getCollectList(page, this)
    }

    /**
     * The page is passed on unchanged.
     */
    override fun onSuccessCollect(packagesBean: PackagesBean) {
        getView()?.onSuccessCollect(packagesBean)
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
