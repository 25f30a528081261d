/*
 * Fetches one page of the collection on an IO thread, with the page size taken from
 * AppContent.pageSize, and delivers the response on the main thread to the presenter's callbacks.
 */
package com.talbeto.business.mvp.collect.list

import com.talbeto.business.mvp.packages.PackagesBean
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CollectListModel : CollectListContract.Model {
    override fun getCollectList(page: Int, presenter: CollectListContract.Presenter) {
        Retrofit2Utils.create()
            .getCollectList(page, AppContent.pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PackagesBean>() {
                override fun onSuccess(t: PackagesBean?) {
                    // The response body is asserted non-null before it is forwarded, because the
                    // presenter's onSuccessCollect takes a non-null PackagesBean.
                    presenter.onSuccessCollect(t!!)
                }

                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                // Leads to hideLoading through the presenter.
                override fun onResultComplete() {
                    presenter.onComplete()
                }

            })
    }
}
