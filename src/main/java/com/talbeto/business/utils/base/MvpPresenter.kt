package com.talbeto.business.utils.base

/**
 * What every model reports back to its presenter besides its own results.
 */
interface MvpPresenter {

    fun onFailure(e: String)

    fun onError(e: String)

    /**
     * The request is over, whether it succeeded or not.
     */
    fun onComplete()
}
