/*
 * Runs the password-reset screen, where the user enters a phone number, a verification code and
 * the new password twice. Text watchers set the button's alpha to mark the form ready or not. The
 * getCode view asks CodePresenter for a code, and a success starts a countdown on the shared
 * timer. A submit with matching passwords goes to ForgetPasswordPresenter, and success finishes
 * the activity. Both presenters are attached in init and detached in onDestroy, where the timer is
 * also cancelled.
 */
package com.talbeto.business.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.talbeto.business.R
import com.talbeto.business.mvp.code.CodeContract
import com.talbeto.business.mvp.code.CodePresenter
import com.talbeto.business.mvp.forgetPassword.ForgetPasswordContract
import com.talbeto.business.mvp.forgetPassword.ForgetPasswordPresenter
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.base.BaseActivity

import kotlinx.android.synthetic.main.activity_forget.*

import java.util.Timer
import java.util.TimerTask

class ActivityForget : BaseActivity(), CodeContract.View, ForgetPasswordContract.View {
    private val presenterCode = CodePresenter()
    private val presenter = ForgetPasswordPresenter()
    override val getContentLayoutId: Int = R.layout.activity_forget

    override fun init(savedInstanceState: Bundle?) {
        presenter.attachView(this)
        presenterCode.attachView(this)
        initButton()
    }

    private fun initButton() {
        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each watcher checks only its own field first. A failing field dims the button at
                // once, while a passing one defers to allOk, which rechecks all four. For example,
                // an 11-character phone with an empty code still ends in notClick.
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && s.length == 11) {
                    allOk()
                } else {
                    notClick()
                }
            }
        })
        codeEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && s.length == AppContent.codeLength) {
                    allOk()
                } else {
                    notClick()
                }
            }
        })
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && s.length in 6..16) {
                    allOk()
                } else {
                    notClick()
                }
            }
        })
        passwordEditText2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && s.length in 6..16) {
                    allOk()
                } else {
                    notClick()
                }
            }
        })
    }

    private fun allOk() {
        val phone = phoneEditText.text.toString()
        val code = codeEditText.text.toString()
        val password = passwordEditText.text.toString()
        val password2 = passwordEditText2.text.toString()
        // Readiness means the phone has exactly 11 characters, the code has AppContent.codeLength
        // characters and both passwords are 6 to 16 characters. Whether the passwords match is
        // checked only on submit.
        if (phone.length != 11 || code.length != AppContent.codeLength || password.length !in 6..16 || password2.length !in 6..16) {
            notClick()
        } else {
            canClick()
        }
    }

    private fun notClick() {
        // Alpha is the only readiness flag. The button stays clickable and onClick reads alpha to
        // decide.
        button.alpha = 0.6f
    }

    private fun canClick() {
        button.alpha = 1f
    }

    fun onClick(view: View) {
        val phone = phoneEditText.text.toString()
        when (view.id) {
            R.id.button -> {
                // A tap on the dimmed button at 0.6 does nothing. At full alpha the two passwords
                // must be equal before the request is sent, otherwise a toast is shown.
                if (button.alpha == 1f) {
                    val code = codeEditText.text.toString()
                    val password = passwordEditText.text.toString()
                    if (password == passwordEditText2.text.toString()) {
                        presenter.forgetPassword(phone, password, code)
                    } else {
                        toast("两次密码不一致")
                    }
                }
            }
            R.id.getCode -> {
                // Sends the phone text as entered, with the purpose "changePassword". The
                // countdown starts only when onSuccessCode is called back.
                presenterCode.getCode(phone, "changePassword")
            }
        }
    }

    /**
     * The task, the remaining seconds and the timer are read and changed by CountdownTask and
     * CountdownTickRunnable. time is decremented once per tick.
     */
    var timerTask: TimerTask? = null
    var time = 60
    val timer = Timer()

    private fun timeKeeping() {
        timerTask = CountdownTask(this)
        time = 60
        // time is reset to 60 and then also used as the initial delay, so the first tick runs
        // after 60 ms and then every 1000 ms. Each call schedules a new task on the same Timer and
        // replaces the timerTask reference.
        timer.schedule(timerTask, time.toLong(), 1000)
    }

    override fun onSuccessForgetPassword() {
        toast("找回成功")
        finish()
    }

    override fun onSuccessCode() {
        timeKeeping()
    }

    companion object {
        fun newInstance(content: Context) {
            content.startActivity(Intent(content, ActivityForget::class.java))
        }
    }

    /**
     * Cancelling the task and the Timer stops further ticks from being scheduled after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        presenterCode.detachView()
        timerTask?.cancel()
        timer.cancel()
    }
}
