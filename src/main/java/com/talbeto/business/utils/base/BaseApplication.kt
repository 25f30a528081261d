package com.talbeto.business.utils.base

import android.app.Application
import android.content.Context

import com.talbeto.business.utils.Utils

class BaseApplication : Application() {

    companion object {
        var appContext: Context? = null
            private set

        @JvmName("appContextOrNull")
        fun getAppContext(): Context? = appContext
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        // reloads the user's saved values (token, name, ...)
        Utils.load(this)
    }
}
