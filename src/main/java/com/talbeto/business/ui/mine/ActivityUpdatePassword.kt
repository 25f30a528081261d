/*
 * Lets the user change the login password. Three field watchers set the button's opacity, and that
 * opacity is the only enabled flag onClick checks. At full opacity, a click compares the two new
 * entries and, if they match, passes the old and new password to the presenter. The presenter's
 * success callback shows a toast and opens the login screen.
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
import com.talbeto.business.mvp.updatePassword.UpdatePasswordContract
import com.talbeto.business.mvp.updatePassword.UpdatePasswordPresenter
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_update_password.*

/**
 * 修改登录密码
 */
class ActivityUpdatePassword: BaseActivity(), UpdatePasswordContract.View {
    
    companion object {
        fun newInstance(context: Context) {
            val intent = Intent(context, ActivityUpdatePassword::class.java)
            context.startActivity(intent)
        }
    }
    
    // The presenter is bound to this view in init and unbound in onDestroy, so its callbacks can
    // only reach the view between those two calls.
    private val presenter = UpdatePasswordPresenter()
    
    override val getContentLayoutId: Int = R.layout.activity_update_password
    
    override fun init(savedInstanceState: Bundle?) {
        presenter.attachView(this)
        initButton()
    }
    
    private fun initButton() {
        oldPasswordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // For example, a 5-character old password dims the button. A length from 6 to 19
                // defers to allOk, which also needs both new fields valid.
                if (s.isNotEmpty() && !TextUtils.isEmpty(s) && 6 <= s.length && 19 >= s.length) {
                    allOk()
                } else {
                    notClick()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s)) {
                    // New passwords have a tighter range, 6 to 16 characters. A 17-character entry
                    // dims the button even though it would pass as an old password.
                    if (6 <= s.length && 16 >= s.length) {
                        allOk()
                    } else {
                        notClick()
                    }
                } else {
                    notClick()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        passwordEditText2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s)) {
                    // The confirmation field has the same range, but whether it matches the new
                    // password is only checked on click.
                    if (6 <= s.length && 16 >= s.length) {
                        allOk()
                    } else {
                        notClick()
                    }
                } else {
                    notClick()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }
    
    private fun allOk() {
        val oldPassword = oldPasswordEditText.text.toString()
        val password = passwordEditText.text.toString()
        val password2 = passwordEditText2.text.toString()
        // The old password must be 6 to 19 characters long and the new one 6 to 16, as the login
        // screen takes it, inclusive. A watcher only sees its own field, so every field is checked
        // again here before the button is enabled.
        if (6 <= oldPassword.length && 19 >= oldPassword.length && 6 <= password.length && 16 >= password.length && 6 <= password2.length && 16 >= password2.length) {
            canClick()
        } else {
            notClick()
        }
    }
    
    private fun notClick() {
        // 0.6 alpha is the disabled state. Any value other than exactly 1f blocks submission in
        // onClick.
        button.alpha = 0.6f
    }
    
    private fun canClick() {
        button.alpha = 1f
    }
    
    fun onClick(view: View) {
        when(view.id) {
            // The view stays clickable while dimmed, so this exact comparison with the 1f set by
            // canClick is what stops early submissions.
            R.id.button -> if (button.alpha == 1f) {
                val oldPassword = oldPasswordEditText.text.toString()
                val password = passwordEditText.text.toString()
                val password2 = passwordEditText2.text.toString()
                // On a mismatch the method returns without calling the presenter. Once both
                // entries agree, only the first one is sent.
                if (password != password2) {
                    toast("两次密码不一致")
                    return
                }
                presenter.updatePassword(oldPassword, password)
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
    
    override fun onSuccessUpdatePassword() {
        toast("修改登录密码成功")
        ActivityLogin.newInstance(this)
    }
}
