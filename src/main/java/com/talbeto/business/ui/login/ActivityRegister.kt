/*
 * Runs the sign-up screen. Four text watchers recheck the phone, code and two password fields on
 * every edit and dim or brighten the submit button, and that alpha then serves as the enabled flag
 * read in onClick. A code request goes to CodePresenter, and its success callback starts a
 * one-second countdown on a shared Timer that locks the resend control. Submitting checks that the
 * passwords match and hands the fields to RegisterPresenter, whose success opens the data screen,
 * returns RESULT_OK and finishes. Presenters are attached in init and detached, with the timer
 * cancelled, in onDestroy.
 */
package com.talbeto.business.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.talbeto.business.ActivityWebView
import com.talbeto.business.R
import com.talbeto.business.mvp.code.CodeContract
import com.talbeto.business.mvp.code.CodePresenter
import com.talbeto.business.mvp.register.RegisterBean
import com.talbeto.business.mvp.register.RegisterContract
import com.talbeto.business.mvp.register.RegisterPresenter
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.L
import com.talbeto.business.utils.base.BaseActivity

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_register.*

class ActivityRegister : BaseActivity(), CodeContract.View, RegisterContract.View {
    override val getContentLayoutId: Int
        get() = R.layout.activity_register
    private val presenter = CodePresenter()
    private val presenterRegister = RegisterPresenter()
    // Holds the current countdown task so the tick itself and onDestroy can cancel it.
    var timerTask: TimerTask? = null
    // Seconds left in the countdown, reset to 60 each time a countdown starts.
    var time = 60
    // One Timer serves every countdown; once onDestroy cancels it, it can schedule nothing more.
    val timer = Timer()
    override fun init(savedInstanceState: Bundle?) {
        // Both presenters are attached here and detached in onDestroy, so their callbacks reach
        // this view only in between.
        presenter.attachView(this)
        presenterRegister.attachView(this)
        initButton()
    }


    private fun initButton() {
        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Exactly 11 characters passes this field, but allOk rechecks all four fields, so
                // the button brightens only when every field is valid, while a failing field dims
                // it at once.
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && s.length == 11) {
                    allOk()
                } else {
                    notClick()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        codeEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The code must be exactly AppContent.codeLength characters.
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && s.length == AppContent.codeLength) {
                    allOk()
                } else {
                    notClick()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
                // Accepts 6 to 16 characters inclusive, so a 5- or 17-character entry dims the
                // button.
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && (s.length in 6..16)) {
                    L.out("passwordEditText------------------>${s.length}")
                    allOk()
                } else {
                    notClick()
                }
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        passwordEditText2.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && (s.length in 6..16)) {
                    L.out("passwordEditText2------------------>${s.length}")
                    allOk()
                } else {
                    notClick()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    private fun allOk() {
        val mobile = phoneEditText.text.toString()
        val code = codeEditText.text.toString()
        val password1 = passwordEditText.text.toString()
        val password2 = passwordEditText2.text.toString()
        // Recomputes from the live text of every field, so the result does not depend on which
        // watcher fired.
        if (mobile.length == 11 && code.length == AppContent.codeLength && password1.length in 6..16 && password2.length in 6..16) {
            canClick()
        } else {
            notClick()
        }
    }

    private fun notClick() {
        button.alpha = 0.6f
    }

    private fun canClick() {
        button.alpha = 1f
    }

    fun onClick(view: View) {
        val mobile = phoneEditText.text.toString()
        when (view.id) {
            R.id.getCode -> {
                // The countdown starts only when the presenter reports success through
                // onSuccessCode, not on the tap itself.
                presenter.getCode(mobile, "register")
            }
            R.id.button -> {
                // Only canClick sets alpha to 1f, so this blocks submitting while any field fails
                // its length rule.
                if (button.alpha == 1f) {
                    val password1 = passwordEditText.text.toString()
                    val password2 = passwordEditText2.text.toString()
                    // The length checks never compare the two entries, so equality is tested here,
                    // and a mismatch shows a toast and sends nothing.
                    if (password1 != password2) {
                        toast("两次密码不一致")
                        return
                    }
                    val code = codeEditText.text.toString()

                    presenterRegister.register(mobile, password1, code, AppContent.userType)
                }
            }
            R.id.agreementTextView -> {
                ActivityWebView.newInstance(this)
            }
        }
    }

    // Counts down once per second on the UI thread, then re-enables the resend button
    private fun timeKeeping() {
        timerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's background thread, so text and enabled state are
                // changed on the UI thread.
                runOnUiThread {
                    time -= 1
                    // Updates are skipped if getCode is null.
                    getCode?.let {
                        getCode.text = "${time}秒后重新发送"
                        getCode.isEnabled = false
                    }
                    // Starting from 60, ticks show 59 down to 0; the 61st tick takes time to -1,
                    // restores the resend text, re-enables the control and cancels the task.
                    if (time < 0) {
                        getCode?.let {
                            getCode.text = "重新发送"
                            getCode.isEnabled = true
                        }
                        timerTask?.cancel()
                    }
                }
            }
        }
        time = 60
        // The first tick comes after time.toLong(), which is 60 milliseconds, and then every 1000
        // ms.
        timer.schedule(timerTask, time.toLong(), 1000)

    }


    override fun onSuccessCode() {
        timeKeeping()
    }

    override fun onSuccessRegister(registerBean: RegisterBean) {
        // phone is asserted non-null, so a null phone throws before any result is set.
        ActivityRegisterData.newInstance(this, registerBean.phone!!)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        presenterRegister.detachView()
        // Cancelling the task and the timer stops ticks from touching views after the screen is
        // destroyed.
        timerTask?.cancel()
        timer.cancel()
    }

    companion object {
        fun newInstance(activity: Activity) {
            val intent = Intent(activity, ActivityRegister::class.java)
            // Request code 0 lets the caller see the RESULT_OK set after a successful
            // registration.
            activity.startActivityForResult(intent, 0)
        }
    }
}
