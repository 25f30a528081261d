package com.talbeto.business.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.talbeto.business.R
import com.talbeto.business.mvp.logout.LogoutContract
import com.talbeto.business.mvp.logout.LogoutPresenter
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.utils.base.BaseActivity

/**
 * 设置：修改密码、修改手机号、退出登录
 */
class ActivityUserMessage : BaseActivity(), LogoutContract.View {

    companion object {
        fun newInstance(context: Context) {
            val intent = Intent(context, ActivityUserMessage::class.java)
            context.startActivity(intent)
        }
    }

    // Attached in init and detached in onDestroy, so a late logout reply never reaches a
    // destroyed screen.
    private val presenter = LogoutPresenter()

    override val getContentLayoutId: Int = R.layout.activity_user_message

    override fun init(savedInstanceState: Bundle?) {
        setTitle("设置")
        presenter.attachView(this)
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.updatePasswordTextView -> ActivityUpdatePassword.newInstance(this)
            R.id.updatePhoneTextView -> ActivityUpdatePhone.newInstance(this)
            R.id.logoutTextView -> presenter.logout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onSuccessLogout() {
        // Clears the stored user and opens the login screen on a fresh task.
        ActivityLogin.newInstance(this)
    }
}
