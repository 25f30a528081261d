/*
 * Runs two Retrofit2Utils requests, profile and lately, each subscribed on the RxJava io scheduler
 * and observed on the Android main thread, with a BaseObserver whose callbacks forward to the
 * presenter passed in.
 */
package com.talbeto.business.mvp.userInfo

import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserInfoModel: UserInfoContract.Model {

    override fun getUsetInfo(presenter: UserInfoContract.Presenter) {
        Retrofit2Utils.create()
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserInfoBean>() {
                override fun onSuccess(bean: UserInfoBean?) {
                    // The !! throws NullPointerException on a null bean, so onSuccessUserInfo only
                    // ever receives a non-null profile.
                    presenter.onSuccessUserInfo(bean!!)
                }

                override fun onFailure(message: String?) {
                    // As with the bean, a null message here throws instead of reaching the
                    // presenter.
                    presenter.onFailure(message!!)
                }

                override fun onError(message: String?) {
                    presenter.onError(message!!)
                }

                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }

    override fun getLately(presenter: UserInfoContract.Presenter) {
        Retrofit2Utils.create()
            .getLately()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<LatelyBean>() {
                override fun onSuccess(bean: LatelyBean?) {
                    // Passed on as is, so a null bean reaches the view's onSuccessLately.
                    presenter.onSuccessLately(bean)
                }

                override fun onFailure(message: String?) {

                }

                override fun onError(message: String?) {

                }

                override fun onResultComplete() {
                    // Both requests end with presenter.onComplete, which hides loading on the
                    // view.
                    presenter.onComplete()
                }
            })
    }

}
