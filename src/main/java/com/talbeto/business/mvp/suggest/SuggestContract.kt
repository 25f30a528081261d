/*
 * Declares the three roles of the suggestion flow. The presenter takes content and phone from the
 * screen. The model sends them and calls the presenter back, and the presenter then tells the view
 * of success.
 */
package com.talbeto.business.mvp.suggest

import com.talbeto.business.utils.base.MvpPresenter
import com.talbeto.business.utils.base.MvpView

/**
 * MVP契约类
 */
interface SuggestContract
{

    interface View : MvpView
    {

        /**
         * 发起建议成功
         */
        fun onSuccessSuggest() //View层注定不返回内容

    }

    interface Presenter : MvpPresenter
    {

        /**
         * 提交建议
         * @param content 建议内容
         * @param phone 联系方式
         */
        fun setSuggest(content: String, phone: String)

        /**
         * Model层请求成功后回调Presenter层，再由Presenter回调给View
         */
        fun onSuccessSuggest()

    }

    interface Model
    {

        fun setSuggest(content: String, phone: String, presenter: Presenter)

    }

}
