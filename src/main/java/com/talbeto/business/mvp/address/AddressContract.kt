/*
 * Defines a three-level address flow. The view asks the presenter for provinces, cities or
 * counties, and the presenter passes the request to the model along with itself. The model reports
 * each list back through the matching presenter callback, which forwards it to the view.
 */
package com.talbeto.business.mvp.address

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

interface AddressContract {

    interface View: MvpView {
       fun onSuccessProvince(addressBeans: List<AddressBean>)
       fun onSuccessCity(addressBeans: List<AddressBean>)
       fun onSuccessCounty(addressBeans: List<AddressBean>)
    }

    interface Presenter: MvpPresenter {

        fun getProvince()
        fun getCity(provinceCode:String)
        fun getCounty(cityCode:String)
        fun onSuccessProvince(addressBeans: List<AddressBean>)
        fun onSuccessCity(addressBeans: List<AddressBean>)
        fun onSuccessCounty(addressBeans: List<AddressBean>)

    }

    interface Model {
        fun getProvince(presenter: Presenter)
        fun getCity(provinceCode: String, presenter: Presenter)
        fun getCounty(cityCode: String, presenter: Presenter)
    }
}
