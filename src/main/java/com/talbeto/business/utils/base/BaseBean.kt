package com.talbeto.business.utils.base

/**
 * The server's envelope: {"code":200,"msg":"...","data":...}.
 *
 * T is `out` so that a BaseObserver<X?> (as several models write it) can observe a
 * BaseBean<X>.
 */
class BaseBean<out T> {

    var code: Int = 0
    var msg: String? = null
    var data: @UnsafeVariance T? = null
}
