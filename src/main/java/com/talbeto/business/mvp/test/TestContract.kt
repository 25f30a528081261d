/*
 * Declares the test flow's roles. The presenter takes a string request, the model is handed that
 * string together with the presenter, and a LoginBean result goes back through the presenter to
 * the view.
 */
package com.talbeto.business.mvp.test

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

/**
 * MVP契约类
 */
interface TestContract
{

    interface TestView : MvpView
    {

        /**
         * 请求成功
         */
        fun onSuccess(loginBean: LoginBean) //View层注定不返回内容

    }

    interface TestPresenter : MvpPresenter
    {

        /**
         * 获取数据
         */
        fun getData(s: String)

        /**
         * 请求Model层，处理逻辑后返回Presenter层，这时候会连同请求结果的字段从Presenter回调给View
         */
        fun onSuccess(loginBean: LoginBean)

    }

    interface TestModel
    {

        fun getData(s: String, presenter: TestPresenter)

    }

}
