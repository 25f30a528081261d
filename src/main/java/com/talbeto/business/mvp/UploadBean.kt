/*
 * Upload response holder: status code, message, error flag and returned url.
 */
package com.talbeto.business.mvp

class UploadBean {

    var code: Int = 0
    var msg: String? = null
    var data: DataBean? = null
    var isError: Boolean = false

    class DataBean {
        var url: String? = null
    }
}
