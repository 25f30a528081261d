/*
 * Collects a name and an ID number from two inputs, checks that neither is empty, and sends both
 * through the presenter's updateUser. When the update succeeds, the same values are saved through
 * Utils and the screen closes. The presenter is attached in init and detached in onDestroy.
 * onSuccessUpdate relies on the name and idCard fields that the last button click filled in.
 */
package com.talbeto.business.ui.send

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talbeto.business.R
import com.talbeto.business.mvp.usermessage.UserMessageContract
import com.talbeto.business.mvp.usermessage.UserMessagePresenter
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.view.CommonEditText

class ActivityVerification : BaseActivity(), UserMessageContract.View {
    private val presenter = UserMessagePresenter()
    override val getContentLayoutId: Int = R.layout.activity_verification

    override fun init(savedInstanceState: Bundle?) {
        presenter.attachView(this)
        val nameEditText = findViewById<CommonEditText>(R.id.nameEditText)
        // Pre-fills the name from the stored value, so a returning user may only need to type the
        // ID number.
        nameEditText.setText(Utils.getName())
    }

    /**
     * Keeps the submitted values so onSuccessUpdate stores exactly what was sent, even if the
     * inputs were edited meanwhile.
     */
    private var name: String = ""
    private var idCard: String = ""
    fun onClick(view: View) {
        when (view.id) {
            R.id.button -> {
                val nameEditText = findViewById<CommonEditText>(R.id.nameEditText)
                name = nameEditText.text.toString()
                if (TextUtils.isEmpty(name)) {
                    toast("请输入姓名")
                    return
                }
                val idCardEditText = findViewById<CommonEditText>(R.id.idCardEditText)
                idCard = idCardEditText.text.toString()
                if (TextUtils.isEmpty(idCard)) {
                    toast("请输入身份证")
                    return
                }
                // Reached only when both values have length above zero. TextUtils.isEmpty checks
                // length alone, so text made only of spaces passes.
                presenter.updateUser(name, idCard)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onSuccessUpdate() {
        Utils.setName(name)
        Utils.setIdcard(idCard)
        finish()
    }

    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, ActivityVerification::class.java))
        }
    }
}
