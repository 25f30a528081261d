/*
 * Collects feedback text and an optional phone number and sends them with
 * SuggestPresenter.setSuggest when the title's right-hand text is tapped. Sending requires
 * non-empty content of at most 200 characters. A live counter turns red once the text passes 200.
 * On success it shows a toast and closes the screen.
 */
package com.talbeto.business.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.talbeto.business.R
import com.talbeto.business.mvp.suggest.SuggestContract
import com.talbeto.business.mvp.suggest.SuggestPresenter
import com.talbeto.business.utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_suggest.*

class ActivitySuggest : BaseActivity(), SuggestContract.View {

    override val getContentLayoutId = R.layout.activity_suggest

    private val presenter = SuggestPresenter()

    override fun init(savedInstanceState: Bundle?) {
        presenter.attachView(this)
        setTitleRightText("发送", View.OnClickListener {
            val content = contentEditText.text.toString()
            var phone = phoneEditText.text.toString()
            if (TextUtils.isEmpty(phone)) {
                phone = ""
            }
            when {
                TextUtils.isEmpty(content) -> toast("意见反馈内容不能为空")
                content.length > 200 -> toast("内容不能超过200个字")
                else -> presenter.setSuggest(content, phone)
            }
        })
        contentEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit. At 200 characters the counter reads "200/200" in white, and at
            // 201 it reads "201/200" in red.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                if (length <= 200) {
                    textAstrict.setTextColor(ContextCompat.getColor(this@ActivitySuggest, R.color.colorWhite))
                } else {
                    textAstrict.setTextColor(ContextCompat.getColor(this@ActivitySuggest, R.color.textColorRed))
                }
                textAstrict.text = "$length/200"
            }
        })
    }

    override fun onSuccessSuggest() {
        toast("意见提交成功")
        // The screen closes only on success, so after any other outcome the typed text stays for
        // another try.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into the destroyed activity.
        presenter.detachView()
    }

    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, ActivitySuggest::class.java))
        }
    }

}
