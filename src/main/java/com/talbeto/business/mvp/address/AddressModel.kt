/*
 * Fetches province, city and county lists through Retrofit. Each request runs on the IO scheduler
 * and delivers its results on the Android main thread. Each method builds a BaseObserver that
 * routes success to the presenter's matching onSuccess callback, failure and error messages to
 * onFailure and onError, and result completion to onComplete. The presenter is passed in with each
 * call, so results go to whichever presenter asked.
 */
package com.talbeto.business.mvp.address

import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressModel: AddressContract.Model {

    override fun getProvince(presenter: AddressContract.Presenter) {
        Retrofit2Utils.create().getProvince()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<AddressBean>>() {
                    override fun onSuccess(t: List<AddressBean>?) {
                        // The list is forced non-null before it is handed on, so a null result
                        // throws here and the presenter is never called.
                        presenter.onSuccessProvince(t!!)
                    }

                    override fun onFailure(e: String?) {
                        // The message is forced non-null because the presenter's onFailure takes a
                        // non-null String; a null message throws instead.
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    // onResultComplete is the only hook here that leads to presenter.onComplete,
                    // which is where the presenter hides its loading indicator.
                    override fun onResultComplete() {
                        presenter.onComplete()
                    }
                })
    }

    override fun getCity(provinceCode: String, presenter: AddressContract.Presenter) {
        // provinceCode is passed unchanged to the city request; nothing here checks that it is
        // non-empty.
        Retrofit2Utils.create().getCity(provinceCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<AddressBean>>() {
                    override fun onSuccess(t: List<AddressBean>?) {
                        presenter.onSuccessCity(t!!)
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        presenter.onComplete()
                    }
                })
    }

    override fun getCounty(cityCode: String, presenter: AddressContract.Presenter) {
        // The county request works like getCity, but it takes a city code and reports through
        // onSuccessCounty.
        Retrofit2Utils.create().getCounty(cityCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<AddressBean>>() {
                    override fun onSuccess(t: List<AddressBean>?) {
                        presenter.onSuccessCounty(t!!)
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        presenter.onComplete()
                    }
                })
    }
}
