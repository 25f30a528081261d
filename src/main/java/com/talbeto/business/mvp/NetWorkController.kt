/*
 * Fires two requests through the Retrofit2Utils service and discards their results. Each call runs
 * on the IO scheduler and is observed on the Android main thread. Only onComplete acts, by logging
 * a tag line, so a request that fails reaches onError and logs nothing.
 */
package com.talbeto.business.mvp

import com.talbeto.business.utils.L
import com.talbeto.business.utils.base.BaseBean
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object NetWorkController {

    /**
     * Returns at once. companyUserId and logisticsLineId go unchanged to askCompany, and the
     * BaseBean<NullBean> reply is not read.
     */
    fun asdCompany(companyUserId: String, logisticsLineId: String) {
        Retrofit2Utils.create().askCompany(companyUserId, logisticsLineId)
                .subscribeOn(Schedulers.io())                //在子线程加载数据（http请求）
                .observeOn(AndroidSchedulers.mainThread()) //回到主线程
                .subscribe(object : Observer<BaseBean<NullBean>> {
                    // The Disposable is not stored, so nothing here can cancel the request.
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<NullBean>) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        L.out("NetWorkController----------asdCompany------->")
                    }
                })
    }

    /**
     * Same pipeline as asdCompany, passing userId and sendPackageId to askPackage.
     */
    fun askPackage(userId: String, sendPackageId: String) {
        Retrofit2Utils.create().askPackage(userId, sendPackageId)
                .subscribeOn(Schedulers.io())                //在子线程加载数据（http请求）
                .observeOn(AndroidSchedulers.mainThread()) //回到主线程
                .subscribe(object : Observer<BaseBean<NullBean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<NullBean>) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        L.out("NetWorkController----------askPackage------->")
                    }
                })
    }

}
