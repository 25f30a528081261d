/*
 * Declares the roles of the update check. The presenter receives the installed version number, and
 * the model is given that number together with the presenter. The view is told of a found version
 * through onSuccessVersion.
 */
package com.talbeto.business.mvp.updateApp

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

/**
 * MVP契约类
 */
interface UpdateAppContract
{

    interface View : MvpView
    {

        /**
         * 获取到最新版本
         */
        fun onSuccessVersion(updateAppBean: UpdateAppBean) //View层注定不返回内容

    }

    interface Presenter : MvpPresenter
    {

        /**
         * 请求版本
         */
        fun getVersion(nowVersion: Int)

        /**
         * 请求Model层，处理逻辑后返回Presenter层，这时候会连同请求结果的字段从Presenter回调给View
         */
        fun onSuccessVersion(updateAppBean: UpdateAppBean)

    }

    interface Model
    {

        fun getVersion(nowVersion: Int, presenter: Presenter)

    }

}
