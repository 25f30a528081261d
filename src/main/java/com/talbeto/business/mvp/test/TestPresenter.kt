/*
 * Relays the test flow. getData shows loading and hands the string to TestModel. The success,
 * failure, error and completion callbacks are passed on to the view when one is attached.
 */
package com.talbeto.business.mvp.test

import com.talbeto.business.utils.base.BasePresenter

/**
 * Presenter 作为 View 与 Model 交互的中间纽带，处理与用户交互的负责逻辑
 */
class TestPresenter : BasePresenter<TestContract.TestView>(), TestContract.TestPresenter
{

    private val model: TestModel = TestModel()

    override fun getData(s: String)
    {
        getView()?.showLoading()
        model.getData(s, this)
    }

    override fun onSuccess(loginBean: LoginBean)
    {
        getView()?.onSuccess(loginBean)
    }

    override fun onFailure(e: String)
    {
        getView()?.onFailure(e)
    }

    override fun onComplete()
    {
        getView()?.hideLoading()
    }

    override fun onError(e: String)
    {
        getView()?.onError(e)
    }

}
