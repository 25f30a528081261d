/*
 * Sends byAsk list and delete requests through Retrofit, subscribing on the IO scheduler and
 * observing on the Android main thread. List calls send the page together with AppContent.pageSize
 * as the page size. Each observer maps success, failure, error and completion onto the given
 * presenter, so results reach the presenter that made the request.
 */
package com.talbeto.business.mvp.byAsk

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ByAskModel: ByAskContract.Model {

    override fun getByAskList(page: Int , id: String, presenter: ByAskContract.Presenter) {
        // The arguments go in a different order from this method's parameters: id first, then
        // page, then page size.
        Retrofit2Utils.create().getByAskList(id,page,AppContent.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ByAskBean>() {
                    override fun onSuccess(t: ByAskBean?) {
                        // The result is forced non-null, so a null body throws before
                        // onSuccessByAskList runs.
                        presenter.onSuccessByAskList(t!!)
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        presenter.onComplete()
                    }
                })
    }

    override fun getByAskList(page: Int, presenter: ByAskContract.Presenter) {
        // Without an id, only the page and page size are sent.
        Retrofit2Utils.create().getByAskList(page,AppContent.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ByAskBean>() {
                    override fun onSuccess(t: ByAskBean?) {
                        presenter.onSuccessByAskList(t!!)
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        presenter.onComplete()
                    }
                })
    }

    override fun deleteByAskList(userIds:String, presenter: ByAskContract.Presenter) {
        // userIds is sent as one string; it is not split or checked here.
        Retrofit2Utils.create().deleteByAskList(userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<NullBean>(){
                    override fun onSuccess(t: NullBean?) {
                        // No data reaches the presenter, and t is not read, so a null body does
                        // not throw here.
                        presenter.onSuccessDeleteByAskList()
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        // Completion reaches onComplete, which hides the loading indicator that
                        // deleteByAskList showed.
                        presenter.onComplete()
                    }

                })
    }
}
