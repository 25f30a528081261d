/*
 * Joins the advisory view to MyAdvisoryModel: requests go down, and results come back to the view.
 * Each view call uses ?. so it is skipped while the view is null.
 */
package com.talbeto.business.mvp.myAdvisory

import com.talbeto.business.utils.base.BasePresenter

class MyAdvisoryPresenter : BasePresenter<MyAdvisoryContract.View>(), MyAdvisoryContract.Presenter {

    private val model = MyAdvisoryModel()

    override fun getMyAdvisoryList(page: Int) {
        // No showLoading is called here, yet onComplete still calls hideLoading when the fetch
        // finishes.
        model.getMyAdvisoryList(page, this)
    }

    override fun deleteMyAdvisoryList(packageIds: String) {
        view?.showLoading()
        model.deleteMyAdvisoryList(packageIds, this)
    }

    override fun onSuccessDeleteAdvisory() {
        view?.onSuccessDeleteAdvisory()
    }

    override fun onSuccessMyAdvisory(myAdvisoryListBean: MyAdvisoryListBean) {
        view?.onSuccessMyAdvisory(myAdvisoryListBean)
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
