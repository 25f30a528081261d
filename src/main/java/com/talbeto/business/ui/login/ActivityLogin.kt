/*
 * Runs the login screen, where a phone field and a password field gate a login button and a
 * LoginPresenter performs the login. init first sends a user holding a non-empty stored token to
 * MainActivity. It then attaches the presenter and installs the watchers, and onDestroy detaches
 * it, so attach and detach pair across the activity's life. As on the reset screen, button alpha
 * is the enabled state: 1 when the phone has exactly 11 characters and the password 6 to 16,
 * otherwise 0.6. A successful login reaches onSuccessLogin, which opens the main screen and closes
 * this one.
 */
package com.talbeto.business.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.talbeto.business.ActivityWebView
import com.talbeto.business.MainActivity
import com.talbeto.business.R
import com.talbeto.business.mvp.login.LoginContract
import com.talbeto.business.mvp.login.LoginPresenter
import com.talbeto.business.mvp.register.RegisterBean
import com.talbeto.business.utils.AppContent
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_login.*

class ActivityLogin : BaseActivity(), LoginContract.View {

    // Created with the activity; it is only used between attachView in init and detachView in
    // onDestroy.
    private val presenter: LoginPresenter = LoginPresenter()

    companion object {
        fun newInstance(context: Context) {
            // newInstance calls Utils.clear before launching. It also combines NEW_TASK with
            // CLEAR_TASK, so the existing task is cleared and login becomes its root;
            // newInstanceLogin only sets NEW_TASK and keeps the task.
            Utils.clear()
            val intent = Intent(context, ActivityLogin::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        fun newInstanceLogin(context: Context) {
            val intent = Intent(context, ActivityLogin::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }

    override val getContentLayoutId: Int = R.layout.activity_login


    override fun init(savedInstanceState: Bundle?) {
        // finish does not return from init, so attachView and initButton still run on this path;
        // onDestroy later detaches the presenter.
        if (!TextUtils.isEmpty(Utils.token)) {
            MainActivity.newInstance(this)
            finish()
        }
        presenter.attachView(this)
        initButton()
    }


    private fun initButton() {
        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            //监听账号输入框中的数字
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s)) {
                    val phoneNum = s.length // 记录用户输入的数字长度
                    // Only the length is tested here, so 10 or 12 characters dim the button.
                    val isEdit = 11 == phoneNum
                    if (isEdit) {
                        allOk()
                    } else {
                        notClick()
                    }
                } else {
                    notClick()
                }
            }
        })

        pwdEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s)) {
                    val pwdNum = s.length // 记录用户输入的密码长度
                    // Passwords here accept 6 to 16 characters, as on the password reset screen. It
                    // must agree with the range in allOk.
                    if (6 <= pwdNum && 16 >= pwdNum) {
                        allOk()
                    } else {
                        notClick()
                    }
                } else {
                    notClick()
                }
            }

        })
    }

    /**
     * 按钮调用
     */
    private fun allOk() {
        val phone = phoneEditText.text.toString()
        val pwd = pwdEditText.text.toString()
        // Both fields are rechecked together. With an 11-character phone and a 5-character
        // password, b2 is false and notClick runs.
        val b1 = 11 == phone.length
        val b2 = 6 <= pwd.length && 16 >= pwd.length
        if (b1 && b2) {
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

    /**
     * 点击事件
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.button -> {
                // Login is requested only at full alpha. The presenter gets the raw field text
                // plus AppContent.userType.
                if (button.alpha == 1f) {
                    val phone = phoneEditText.text.toString()
                    val pwd = pwdEditText.text.toString()
                    presenter.login(phone, pwd, AppContent.userType)
                }
            }
            R.id.forget -> {
                ActivityForget.newInstance(this)
            }
            R.id.register -> ActivityRegister.newInstance(this)
            R.id.agreementTextView -> ActivityWebView.newInstance(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 0 closes this screen; every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            finish()
        }
    }

    override fun onSuccessLogin(registerBean: RegisterBean) {
        // finish removes the login screen, so Back from the main screen does not return here.
        MainActivity.newInstanceMain(this)
        finish()
    }


}
