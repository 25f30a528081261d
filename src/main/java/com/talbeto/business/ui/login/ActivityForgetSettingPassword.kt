/*
 * Runs a password-reset step with two password fields and a confirm button, where the button's
 * alpha doubles as its enabled state. Each field's text watcher dims the button when its own text
 * is empty or outside 6 to 16 characters. Otherwise the watcher calls allOk, which rechecks both
 * fields before brightening it. onClick acts only at full alpha, compares the two entries and
 * shows one toast if they differ and another if they match.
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
import com.talbeto.business.utils.L
import com.talbeto.business.utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_forget_setting_password.*

class ActivityForgetSettingPassword : BaseActivity() {
    override val getContentLayoutId: Int = R.layout.activity_forget_setting_password

    companion object {
        /**
         * 启动
         * @param content Context
         */
        fun newInstance(content: Context) {
            // The intent carries no flags, so the screen is pushed onto the caller's current task.
            val intent = Intent(content, ActivityForgetSettingPassword::class.java)
            content.startActivity(intent)

        }
    }


    override fun init(savedInstanceState: Bundle?) {
        initButton()
    }

    private fun initButton() {
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An emptied field goes straight to notClick, whatever the other field holds.
                if (s.isNotEmpty() && !TextUtils.isEmpty(s)) {
                    val passwordNum = s.length // 记录用户输入的密码长度
                    // Accepts 6 to 16 characters inclusive, as the login screen does. This range must
                    // match the one in allOk, or the button could be enabled by one check and dimmed
                    // by the other.
                    if (6 <= passwordNum && 16 >= passwordNum) {
                        L.out("passwordEditText------------------>" + s.length)
                        allOk()
                    } else {
                        notClick()
                    }
                } else {
                    notClick()
                }
            }

        })
        passwordEditText2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s)) {
                    val passwordNum = s.length // 记录用户输入的密码长度
                    // Same 6 to 16 range as the first field. A valid length here still defers to
                    // allOk, which also checks the other field.
                    if (6 <= passwordNum && 16 >= passwordNum) {
                        L.out("passwordEditText2------------------>" + s.length)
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
        // Both fields are read fresh rather than trusting the watcher's text. For example, with 8
        // characters in the first field and 3 in the second, b2 is false and the button stays
        // dimmed.
        val pwd = passwordEditText.text.toString()
        val pwd1 = passwordEditText2.text.toString()
        val b1 = 6 <= pwd.length && 16 >= pwd.length
        val b2 = 6 <= pwd1.length && 16 >= pwd1.length
        if (b1 && b2) {
            canClick()
        } else {
            notClick()
        }
    }

    private fun notClick() {
        // 0.6 is the dimmed state. onClick tests alpha for exactly 1f, so these two values act as
        // the only button states and must stay in step with that test.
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
                // A tap while the button is dimmed does nothing and shows no message.
                if (button.alpha == 1f) {
                    val pwd = passwordEditText.text.toString()
                    val pwd1 = passwordEditText2.text.toString()
                    // Both lengths are already in range here, so only exact string equality picks
                    // the toast; "123456" against "123457" gives the mismatch toast.
                    if (pwd != pwd1) {
                        toast("\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4")
                    } else {
                        toast("\u786e\u5b9a")
                    }
                }
            }
        }
    }
}
