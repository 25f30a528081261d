package com.talbeto.business.mvp.updateApp

/**
 * The newest version the server offers: code is compared with the installed version code,
 * version and content fill the dialog, androidUrl is downloaded.
 */
class UpdateAppBean {
    var code: Int = 0
    var version: String? = null
    var content: String? = null
    var androidUrl: String = ""
}
