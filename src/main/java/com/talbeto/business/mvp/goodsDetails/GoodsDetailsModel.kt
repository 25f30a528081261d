/*
 * Fetches one goods item's details by id on the io scheduler and hands each result to the
 * presenter on the main thread.
 */
package com.talbeto.business.mvp.goodsDetails

import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GoodsDetailsModel : GoodsDetailsContract.Model {

    override fun getGoodsDetails(id: String, presenter: GoodsDetailsContract.Presenter) {
        Retrofit2Utils.create()
            .getGoodsDetails(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GoodsDetailsBean?>() {
                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                // The bean is asserted non-null because the presenter's success method takes a
                // non-null GoodsDetailsBean, so a null body throws here instead of reaching the
                // view.
                override fun onSuccess(t: GoodsDetailsBean?) {
                    presenter.onSuccessGoodsDetails(t!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }


}
