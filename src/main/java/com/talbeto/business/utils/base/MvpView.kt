package com.talbeto.business.utils.base

/**
 * What every screen offers its presenter: the loading state and the two kinds of failed request.
 */
interface MvpView {

    fun showLoading()

    fun hideLoading()

    /**
     * The server answered, with a code other than success; e is its message.
     */
    fun onFailure(e: String)

    /**
     * The request did not get an answer; e describes the error.
     */
    fun onError(e: String)
}
