package com.talbeto.business.utils.base

/**
 * The server's envelope: {"code":200,"msg":"...","data":...}.
 */
class BaseBean<T> {

    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
