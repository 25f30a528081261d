/*
 * Sends the registration request with a device identifier and returns the outcome to the given
 * presenter. The device id is the ANDROID_ID setting when one is found; otherwise it is the
 * current time in milliseconds followed by six random digits. The request runs on the io
 * scheduler, and results come back on the main thread through a BaseObserver.
 */
package com.talbeto.business.mvp.register

import android.provider.Settings
import android.text.TextUtils
import com.talbeto.business.utils.base.BaseApplication
import com.talbeto.business.utils.encrypting.MD5
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Random

class RegisterModel : RegisterContract.Model {
    override fun register(phone: String, password: String, code: String, userType: String, presenter: RegisterContract.Presenter) {
        var android_id = ""
        if (TextUtils.isEmpty("")) {
            // A null lookup result becomes an empty string, so the fallback below can take over.
            android_id = Settings.System.getString(BaseApplication.appContext?.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }

        // 没有设备Id时用时间戳加六位随机数代替
        var deviceId = if (TextUtils.isEmpty(android_id)) System.currentTimeMillis().toString() + getSixRandom() else android_id
        // The password is passed through MD5 rather than sent as typed, and the platform is sent
        // as the fixed string "Android".
        Retrofit2Utils.create().register(phone, MD5(password), userType, deviceId, "Android", code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RegisterBean>() {
                    //网络请求成功
                    override fun onSuccess(t: RegisterBean?) {
                        presenter.onSuccessRegister(t!!)
                    }

                    override fun onFailure(e: String?) {
                        presenter.onFailure(e!!)
                    }

                    override fun onError(e: String?) {
                        presenter.onError(e!!)
                    }

                    override fun onResultComplete() {
                        //网络请求完成
                        presenter.onComplete()
                    }
                })
    }

    private fun getSixRandom(): String {
        val random = Random()
        var result = ""
        (0..5).forEach { result += random.nextInt(10) }
        return result
    }

}
