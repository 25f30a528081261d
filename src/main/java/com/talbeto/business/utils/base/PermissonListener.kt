package com.talbeto.business.utils.base

/**
 * Outcome of requestPermission.
 */
interface PermissonListener {

    /**
     * Every permission asked for is granted.
     */
    fun onGranted()

    /**
     * perssion is the first permission that was refused.
     */
    fun onFature(perssion: String)
}
