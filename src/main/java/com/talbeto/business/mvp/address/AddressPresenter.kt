/*
 * Connects the address view to AddressModel. Each request shows loading and hands this presenter
 * to the model. Each model callback is forwarded to the view only while a view is attached.
 */
package com.talbeto.business.mvp.address

import com.talbeto.business.utils.base.BasePresenter

class AddressPresenter: BasePresenter<AddressContract.View>(), AddressContract.Presenter {

    /**
     * A single model instance serves all three requests from this presenter.
     */
    private val model: AddressModel = AddressModel()

    override fun getProvince() {
        view?.showLoading()
        model.getProvince(this)
    }

    override fun getCity(provinceCode: String) {
        view?.showLoading()
        model.getCity(provinceCode,this)
    }

    override fun getCounty(cityCode: String) {
        view?.showLoading()
        model.getCounty(cityCode,this)
    }

    override fun onSuccessProvince(addressBeans: List<AddressBean>) {
        view?.onSuccessProvince(addressBeans)
    }

    override fun onSuccessCity(addressBeans: List<AddressBean>) {
        view?.onSuccessCity(addressBeans)
    }

    override fun onSuccessCounty(addressBeans: List<AddressBean>) {
        view?.onSuccessCounty(addressBeans)
    }

    override fun onFailure(e: String) {
        view?.onFailure(e)
    }

    override fun onComplete() {
        // Loading is hidden only here, so it stays visible until the model reaches
        // onResultComplete.
        view?.hideLoading()
    }

    override fun onError(e: String) {
        view?.onError(e)
    }
}
