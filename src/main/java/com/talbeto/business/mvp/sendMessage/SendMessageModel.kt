/*
 * Sends the create and update requests for a logistics entry through the shared Retrofit service
 * and relays each outcome to the presenter it is given. Both requests run on the IO scheduler and
 * deliver callbacks on the Android main thread. Both expect a NullBean reply, so success carries
 * no data to the presenter.
 */
package com.talbeto.business.mvp.sendMessage

import com.talbeto.business.mvp.NullBean
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SendMessageModel : SendMessageContract.Model {
    override fun updatedMessage(
        id: String,
        lineType: Int,
        startSiteId: String,
        endSiteId: String,
        weightPrice: String,
        lightPrice: String,
        description: String,
        presenter: SendMessageContract.Presenter
    ) {
        // The service takes the site ids before lineType, unlike this method's parameter order, so
        // the arguments are reordered here. Keep the order when editing: the two site ids and the
        // two prices are all Strings, so a swap would still compile.
        Retrofit2Utils.create().updateLogistics(
            id,
            startSiteId,
            endSiteId,
            lineType,
            weightPrice,
            lightPrice,
            description
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {
                override fun onSuccess(t: NullBean?) {
                    presenter.onSuccessUpdateMessage()
                }

                override fun onFailure(e: String?) {
                    // The message is force-unwrapped, so a null message throws rather than
                    // reaching the presenter.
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

    override fun sendMessage(
        lineType: Int,
        startSiteId: String,
        endSiteId: String,
        weightPrice: String,
        lightPrice: String,
        description: String,
        presenter: SendMessageContract.Presenter
    ) {
        // Uses the same argument reordering as updatedMessage, without an id.
        Retrofit2Utils.create()
            .addLogistics(
                startSiteId,
                endSiteId,
                lineType,
                weightPrice,
                lightPrice,
                description
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NullBean>() {
                override fun onSuccess(t: NullBean?) {
                    presenter.onSuccessSendMessage()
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
}
