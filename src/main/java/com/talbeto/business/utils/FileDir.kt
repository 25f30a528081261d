package com.talbeto.business.utils

import java.io.File

import com.talbeto.business.utils.base.BaseApplication

object FileDir {

    /**
     * The app's external cache directory, or its internal one when no external storage is
     * mounted.
     */
    @JvmStatic
    fun getStorageCache(): File {
        val context = BaseApplication.appContext!!
        return context.externalCacheDir ?: context.cacheDir
    }
}
