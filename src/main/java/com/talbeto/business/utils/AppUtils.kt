package com.talbeto.business.utils

import android.content.pm.PackageManager

import com.talbeto.business.utils.base.BaseApplication

object AppUtils {

    /**
     * Used when the package manager has no entry for this app.
     */
    private const val DEFAULT_VERSION = 1

    /**
     * The app's version code (compared with the server's version code by the update check).
     */
    val version: Int
        get() {
            val context = BaseApplication.appContext ?: return DEFAULT_VERSION
            return try {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                DEFAULT_VERSION
            }
        }
}
