/*
 * Implements the test model. getData does nothing and never calls the presenter back.
 */
package com.talbeto.business.mvp.test

class TestModel : TestContract.TestModel
{

    override fun getData(s: String, presenter: TestContract.TestPresenter)
    {
    }
}
