/*
 * Sends a user update request through the Retrofit service. The request runs on an IO thread and
 * its results are delivered on the Android main thread. Each BaseObserver callback is mapped onto
 * the matching presenter method.
 */
package com.talbeto.business.mvp.usermessage

import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserMessageModel:UserMessageContract.Model {
    override fun updateUser(userType: String,name: String, idcard: String, phone: String, nickName: String, avatar: String, province: String, city: String, county: String, address: String, companyName: String, presenter: UserMessageContract.Presenter) {
        Retrofit2Utils.create().userUpdate(userType,name,idcard,phone,nickName,avatar,province,city,county,address,companyName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<UserMessageBean>(){
            // The returned UserMessageBean is not used; only the fact that the update succeeded is
            // passed on.
            override fun onSuccess(t: UserMessageBean?) {
                presenter.onSuccessUpdate()
            }

            override fun onFailure(e: String?) {
                presenter.onFailure(e!!)
            }

            override fun onError(e: String?) {
                presenter.onError(e!!)
            }

            // Forwarded as onComplete, which UserMessagePresenter uses to hide the loading
            // indicator it showed before the request.
            override fun onResultComplete() {
                presenter.onComplete()
            }
        })
    }
}
