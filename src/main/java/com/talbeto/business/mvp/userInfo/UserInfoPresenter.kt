/*
 * Relays user-info requests to UserInfoModel with this presenter as the callback target, and
 * forwards each result to the attached view, dropping it when getView() returns null.
 */
package com.talbeto.business.mvp.userInfo

import com.talbeto.business.utils.base.BasePresenter

class UserInfoPresenter: BasePresenter<UserInfoContract.View>(), UserInfoContract.Presenter {

    private val model: UserInfoModel = UserInfoModel()

    /**
     * Unlike UpdatePhonePresenter, no showLoading is called here, yet onComplete still calls
     * hideLoading.
     */
    override fun getUsetInfo() {
        model.getUsetInfo(this)
    }

    override fun getLately() {
        model.getLately(this)
    }

    override fun onSuccessLately(latelyBean: LatelyBean?) {
        getView()?.onSuccessLately(latelyBean)
    }

    override fun notLogin() {

    }

    override fun onSuccessUserInfo(userInfoBean: UserInfoBean) {
        getView()?.onSuccessUserInfo(userInfoBean)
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
