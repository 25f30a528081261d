/*
 * Logs in with a phone, password and user type, and sends a device id with each request. The
 * device id comes from the system settings when it is available. When it is empty, the id is built
 * from the current time and six random digits. The call runs on the io scheduler and each result
 * goes back to the presenter on the main thread.
 */
package com.talbeto.business.mvp.login

import android.provider.Settings
import android.text.TextUtils

import com.talbeto.business.mvp.register.RegisterBean
import com.talbeto.business.utils.base.BaseApplication
import com.talbeto.business.utils.encrypting.MD5
import com.talbeto.business.utils.retrofit.BaseObserver
import com.talbeto.business.utils.retrofit.Retrofit2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Random

class LoginModel : LoginContract.Model {

    override fun login(phone: String, password: String, userType: String, presenter: LoginContract.Presenter) {
        var androidId = ""
        if (TextUtils.isEmpty(androidId)) {
            // Reads the Android ID through the application context's content resolver. A null
            // result becomes an empty string so that the fallback below can apply.
            androidId = Settings.System.getString(BaseApplication.getAppContext()?.contentResolver,
                Settings.Secure.ANDROID_ID) ?: ""
        }
        // Without an Android ID, use the current time plus six random digits as the device id
        if (TextUtils.isEmpty(androidId)) androidId = System.currentTimeMillis().toString() + getSixRandom()

        // The password is sent as its MD5 hash, together with the device id and the fixed platform
        // label "Android".
        Retrofit2Utils.create().login(phone, MD5(password), userType, androidId, "Android")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RegisterBean?>() {
                override fun onFailure(e: String?) {
                    presenter.onFailure(e!!)
                }

                override fun onSuccess(t: RegisterBean?) {
                    presenter.onSuccessLogin(t!!)
                }

                override fun onError(e: String?) {
                    presenter.onError(e!!)
                }

                override fun onResultComplete() {
                    presenter.onComplete()
                }
            })
    }

    /**
     * Builds six decimal digits, one Random.nextInt(10) per pass of 0..5. Leading zeros are kept,
     * so 0, 4, 2, 9, 1, 7 gives "042917".
     */
    private fun getSixRandom(): String {
        val random = Random()
        var string = ""
        for (i in 0..5) string += random.nextInt(10)
        return string
    }
}
