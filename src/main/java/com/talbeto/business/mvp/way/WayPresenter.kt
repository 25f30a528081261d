/*
 * Forwards route-list requests to its own WayModel, passing itself as the callback. It relays the
 * WayBean, failures and errors to the attached view.
 */
package com.talbeto.business.mvp.way

import com.talbeto.business.utils.base.BasePresenter

class WayPresenter:BasePresenter<WayContract.View>(),WayContract.Presenter {
    private val model = WayModel()

    override fun getWayList(page: Int, lineType: String) {
        model.getWayList(page,lineType,this)
    }

    override fun getWayList(page: Int) {
        model.getWayList(page,this)
    }

    /**
     * Passes the WayBean to the view unchanged; the view field may be null, and then nothing is
     * delivered.
     */
    override fun onSuccessWay(wayBean: WayBean) {
        view?.onSuccessWay(wayBean)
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
