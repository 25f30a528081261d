/*
 * Lets the user move the account to a new phone number, using two presenters that share this view:
 * one sends a verification code and one submits the change. The current number is prefilled and
 * used for both requests. As on the password screen, the button's alpha is the enabled flag. It
 * reaches full opacity only when the new number has 11 characters and the code has
 * AppContent.codeLength characters. A successful code request starts a per-second countdown that
 * locks the resend button.
 */
package com.talbeto.business.ui.mine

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
import com.talbeto.business.mvp.updatePhone.UpdatePhoneContract
import com.talbeto.business.mvp.updatePhone.UpdatePhonePresenter
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_update_phone.*
import java.util.Timer
import java.util.TimerTask

/**
 * 修改手机号码
 */
class ActivityUpdatePhone: BaseActivity(), CodeContract.View, UpdatePhoneContract.View {
    
    companion object {
        fun newInstance(context: Context) {
            val intent = Intent(context, ActivityUpdatePhone::class.java)
            context.startActivity(intent)
        }
    }
    
    /**
     * Holds the countdown task currently scheduled. It is replaced on each successful code request
     * and cancelled once the count drops below zero or in onDestroy.
     */
    var timerTask: TimerTask? = null
    private val presenter = CodePresenter()
    private val presenterUpdatePhone = UpdatePhonePresenter()
    var time = 60
    /**
     * One Timer runs every countdown on its own background thread. It is cancelled in onDestroy,
     * after which it cannot schedule again.
     */
    val timer = Timer()
    
    override val getContentLayoutId: Int = R.layout.activity_update_phone
    
    override fun init(savedInstanceState: Bundle?) {
        presenter.attachView(this)
        presenterUpdatePhone.attachView(this)
        // Only a non-empty stored number is copied into the field.
        if (!TextUtils.isEmpty(Utils.getPhone())) {
            phoneEditText.setText(Utils.getPhone())
        }
        initButton()
    }
    
    private fun initButton() {
        newPhoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && s.length == 11) {
                    allOk()
                } else {
                    notClick()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        codeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && s.length == AppContent.codeLength) {
                    allOk()
                } else {
                    notClick()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }
    
    private fun allOk() {
        val phone = newPhoneEditText.text.toString()
        val code = codeEditText.text.toString()
        if (phone.length == 11 && code.length == AppContent.codeLength) {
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
        // Both branches read the current-number field at click time, so its contents then are what
        // the presenters receive.
        val phone = phoneEditText.text.toString()
        when(view.id) {
            R.id.button -> if (button.alpha == 1f) {
                val newPhone = newPhoneEditText.text.toString()
                val code = codeEditText.text.toString()
                presenterUpdatePhone.updatePhone(phone, newPhone, code)
            }
            // The code is requested for the current number, not the new one.
            R.id.getCode -> presenter.getCode(phone, "changePhone")
        }
    }
    
    private fun timeKeeping() {
        timerTask = object : TimerTask() {
            override fun run() {
                // Timer tasks run off the main thread, so each tick switches to the UI thread
                // before changing time or any view.
                runOnUiThread {
                    time--
                    if (getCode != null) {
                        getCode.text = "${time}秒后重新发送"
                        getCode.isEnabled = false;
                    }
                    // Trace from 60: the ticks show 59 down to 0. The next tick sets time to -1
                    // and writes -1 into the text. This branch then replaces that text with 重新发送,
                    // re-enables the button and cancels the task, 61 ticks in all.
                    if (time < 0) {
                        if (getCode != null) {
                            getCode.text = "重新发送"
                            getCode.isEnabled = true;
                        }
                        if (timerTask != null) {
                            timerTask?.cancel()
                        }
                    }
                }
            }
        }
        time = 60
        // time doubles as the initial delay here, so the first tick fires 60 ms after scheduling,
        // then once every 1000 ms.
        timer.schedule(timerTask, time.toLong(), 1000)
    }
    
    override fun onSuccessCode() {
        timeKeeping()
    }
    
    override fun onSuccessUpdatePhone() {
        toast("修改手机号码成功")
        ActivityLogin.newInstance(this)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        presenterUpdatePhone.detachView()
        // No more ticks run once the task and timer are cancelled here.
        timerTask?.cancel()
        timer.cancel()
    }
}
