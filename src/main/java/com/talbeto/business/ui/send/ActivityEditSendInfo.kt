/*
 * Runs a form for adding or editing a route: sender and receiver addresses, a line type (logistics
 * or express), two prices and a remark, which it submits through SendMessagePresenter. init
 * attaches the presenter, installs the text watchers and row click handlers, and then calls
 * updateInit, which fills the form from a RouteDetailsBean only when the intent's type is
 * "update". The address fields are filled either from that bean or by onActivityResult.
 * isLogistics sets the labels, the validation messages and how the two price fields map onto
 * weightPrice and lightPrice. The presenter reports success through onSuccessSendMessage or
 * onSuccessUpdateMessage, each of which sets a result and finishes.
 */
package com.talbeto.business.ui.send

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.talbeto.business.R
import com.talbeto.business.mvp.routeDetails.RouteDetailsBean
import com.talbeto.business.mvp.sendMessage.SendMessageContract
import com.talbeto.business.mvp.sendMessage.SendMessagePresenter
import com.talbeto.business.ui.way.FragmentWay
import com.talbeto.business.utils.Utils
import com.talbeto.business.utils.base.BaseActivity

import kotlinx.android.synthetic.main.activity_edit_send_info.*

class ActivityEditSendInfo : BaseActivity(), SendMessageContract.View {
    override val getContentLayoutId: Int = R.layout.activity_edit_send_info

    override fun init(savedInstanceState: Bundle?) {
        setTitle("添加路线")
        // The view is attached here and detached in onDestroy, so presenter callbacks can only
        // reach this screen while it is alive.
        presenter.attachView(this)
        numberTextView1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // After the dot check, the summary line echoes the typed text unchanged. No total is
            // computed. The unit follows the current mode: 元/Kg for logistics and 元/件 for express.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var dotCount = 0
                var len = 0
                // A second '.' is dropped, so "1.2." becomes "1.2" and "1.2.5" becomes "1.25".
                // setText fires this watcher again, and the early return keeps the stale total
                // from being written.
                for (i in s!!.indices) {
                    if (s[i] == '.') {
                        dotCount++
                        if (dotCount >= 2) {
                            len = s.length
                            val charSequence = TextUtils.concat(s.subSequence(0, i), s.subSequence(i + 1, len))
                            numberTextView1.setText(charSequence)
                            // The cursor goes to where the removed dot was. For "1.2." i is 3 and
                            // the new text "1.2" has length 3, so index 3 is a valid position.
                            numberTextView1.setSelection(i)
                            return
                        }
                    }
                }
                if (isLogistics) countTextView1.text = "总计：${s}元/Kg"
                else countTextView1.text = "总计：${s}元/件"
            }
        })
        numberTextView2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Same duplicate-dot handling as the first field. Only the units differ: m³ in
            // logistics mode and Kg in express mode.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var dotCount = 0
                var len = 0
                for (i in s!!.indices) {
                    if (s[i] == '.') {
                        dotCount++
                        if (dotCount >= 2) {
                            len = s.length
                            val charSequence = TextUtils.concat(s.subSequence(0, i), s.subSequence(i + 1, len))
                            numberTextView2.setText(charSequence)
                            numberTextView2.setSelection(i)
                            return
                        }
                    }
                }
                if (isLogistics) countTextView2.text = "总计：${s}元/m³"
                else countTextView2.text = "总计：${s}元/Kg"
            }

        })
        descEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The counter only colours and reports the length and never truncates. For example,
            // 301 characters turn the label red and show "301/300字". The limit is not checked
            // again on submit.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var len: Int = s.length
                if (len <= 300) textAstrict.setTextColor(ContextCompat.getColor(this@ActivityEditSendInfo, R.color.textColorGray))
                else textAstrict.setTextColor(ContextCompat.getColor(this@ActivityEditSendInfo, R.color.textColorRed))
                textAstrict.text = "$len/300字"
            }
        })


        // Tapping anywhere on the row makes the field focusable, focuses it, puts the cursor at
        // the end of its text and asks the input method to show the keyboard for it.
        linearLayout1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                numberTextView1.isFocusable = true
                numberTextView1.isFocusableInTouchMode = true
                numberTextView1.requestFocus()
                numberTextView1.setSelection(numberTextView1.text.toString().length)
                val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(numberTextView1, 0)
            }
        })
        linearLayout2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                numberTextView2.isFocusable = true
                numberTextView2.isFocusableInTouchMode = true
                numberTextView2.requestFocus()
                numberTextView2.setSelection(numberTextView2.text.toString().length)
                val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(numberTextView2, 0)
            }

        })
        // Filled after the watchers are in place, so an edited route's remark shows its count.
        updateInit()
    }


    private val presenter = SendMessagePresenter()
    // Starts in logistics mode. Only chooseLogistices and chooseExpress change it. It is read by
    // both watchers, by submit validation, by lineType and by onSuccessSendMessage.
    private var isLogistics = true
    // Runs only when the intent carries type equal to UPDATE. Any exception is caught and printed,
    // and the fields already set before it stay filled.
    private fun updateInit() {
        val type = intent.getStringExtra("type")
        if (!TextUtils.isEmpty(type) && type == UPDATE)
            try {
                val routeDetailsBean = intent.getSerializableExtra("bean")
                        as RouteDetailsBean
                // logisticsId is set only here. A non-empty value makes submit call updatedMessage
                // instead of sendMessage.
                logisticsId = routeDetailsBean.id.toString()
                outAddressId = routeDetailsBean.startSiteId.toString()
                outLinkName = routeDetailsBean.startLinkman
                outName = routeDetailsBean.startSiteName
                outPhone = routeDetailsBean.startPhone
                outProvince = routeDetailsBean.startProvince
                outCity = routeDetailsBean.startCity
                outCounty = routeDetailsBean.startCounty
                outAddress = routeDetailsBean.startAddress
                setSendText()
                inAddressId = routeDetailsBean.endSiteId.toString()
                inLinkName = routeDetailsBean.endLinkman
                inName = routeDetailsBean.endSiteName
                inPhone = routeDetailsBean.endPhone
                inProvince = routeDetailsBean.endProvince
                inCity = routeDetailsBean.endCity
                inCounty = routeDetailsBean.endCounty
                inAddress = routeDetailsBean.endAddress
                setTakeText()
                // lineType 1 means logistics, and any other value is treated as express. The
                // choose method runs first because it resets both fields to "1", and the bean's
                // prices must overwrite that reset. Each setText also fires the watchers, and the
                // count lines that follow write the same summary text again.
                if (routeDetailsBean.lineType == 1) {
                    chooseLogistices()
                    val weight = Utils.getMoney(routeDetailsBean.weightPrice)
                    val light = Utils.getMoney(routeDetailsBean.lightPrice)
                    numberTextView1.setText(weight)
                    numberTextView2.setText(light)
                    countTextView1.text = "总计：${weight}元/Kg"
                    countTextView2.text = "总计：${light}元/m³"
                } else {
                    chooseExpress()
                    // In express mode the first field shows the per-piece price read from
                    // lightPrice, with the fraction dropped: 3.0 becomes "3". The per-Kg price
                    // comes from weightPrice.
                    val count = routeDetailsBean.lightPrice.toInt().toString()
                    val weight = Utils.getMoney(routeDetailsBean.weightPrice)
                    numberTextView1.setText(count)
                    numberTextView2.setText(weight)
                    countTextView1.text = "总计：${count}元/件"
                    countTextView2.text = "总计：${weight}元/Kg"
                }
                // Setting the remark fires the counter watcher, so the length label matches the
                // loaded text.
                descEditText.setText(routeDetailsBean.description)
                sendMessage.text = "修改路线"
                setTitle("修改路线")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
    }

    // Stays null for a new route, which is what selects sendMessage on submit.
    private var logisticsId: String? = null
    //发布信息
    private var outAddressId: String = ""
    // An empty id means no address has been chosen yet. onClick checks both ids before it will
    // submit or prefill the address editor.
    private var inAddressId: String = ""
    private var inLinkName: String = ""
    private var inName: String = ""
    private var inPhone: String = ""
    private var inProvince: String = ""
    private var inCity: String = ""
    private var inCounty: String = ""
    private var inAddress: String = ""
    private var outLinkName: String = ""
    private var outName: String = ""
    private var outPhone: String = ""
    private var outProvince: String = ""
    private var outCity: String = ""
    private var outCounty: String = ""
    private var outAddress: String = ""

    // Dispatches on the clicked view's id. The send branch validates the fields in a fixed order,
    // and each failure shows a toast and returns before anything reaches the presenter.
    fun onClick(v: View) {
        when (v.id) {
            R.id.layout_send -> {
                // With no sender chosen, the address editor opens empty in mode 0. Otherwise it
                // receives the current sender values so they can be edited.
                if (TextUtils.isEmpty(outAddressId)) ActivityEditTakeInfo.newInstance(this, 0)
                else ActivityEditTakeInfo.newInstance(this, outAddressId, 0, outLinkName, outName, outPhone, outProvince, outCity, outCounty, outAddress)
            }
            R.id.layout_take -> {
                // Same as the sender branch, but for the receiver, using mode 1.
                if (TextUtils.isEmpty(inAddressId)) ActivityEditTakeInfo.newInstance(this, 1)
                else ActivityEditTakeInfo.newInstance(this, inAddressId, 1, inLinkName, inName, inPhone, inProvince, inCity, inCounty, inAddress)
            }
            R.id.layoutSendLogistics -> chooseLogistices()
            R.id.layoutSendExpress -> chooseExpress()
            R.id.addRelativeLayout1 -> addCountView(numberTextView1)
            R.id.addRelativeLayout2 -> addCountView(numberTextView2)
            R.id.minusRelativeLayout1 -> minusCountView(numberTextView1)
            R.id.minusRelativeLayout2 -> minusCountView(numberTextView2)
            R.id.sendMessage -> {
                if (TextUtils.isEmpty(outAddressId)) {
                    toast("请选择发货信息")
                    return
                }
                if (TextUtils.isEmpty(inAddressId)) {
                    toast("请选择收货信息")
                    return
                }
                val weightNumber = numberTextView1.text.toString()
                if (TextUtils.isEmpty(weightNumber)) {
                    if (isLogistics) toast("请输入重物重量")
                    else toast("请输入数量")
                    return
                }
                // An express count must be a whole number. A dot in the text is rejected here,
                // before the value is parsed.
                if (!isLogistics && weightNumber.contains(".")) {
                    toast("数量不能有小数")
                    return
                }
                // A lone "." counts as 0, as the + and - rows take it.
                val weightPrice = weightNumber.toDoubleOrNull() ?: 0.0
                // The check is "<= 0.01", so 0.01 itself is rejected while 0.02 passes. In express
                // mode the count is an integer, so "1" passes and "0" fails.
                if (weightPrice <= 0.01) {
                    if (isLogistics) toast("重物重量必须大于0.01")
                    else toast("数量必须大于等于1")
                    return
                }
                val lightNumber = numberTextView2.text.toString()
                if (TextUtils.isEmpty(lightNumber)) {
                    if (isLogistics) toast("请输入轻物体积")
                    else toast("请输入重量")
                    return
                }
                val lightPrice = lightNumber.toDoubleOrNull() ?: 0.0
                if (lightPrice <= 0.01) {
                    if (isLogistics) toast("轻物体积必须大于0.01")
                    else toast("重量必须大于0.01")
                    return
                }
                val description = descEditText.text.toString()
                // 1 means logistics and 2 means express, the same codes updateInit reads back from
                // the bean.
                val lineType = if (isLogistics) 1 else 2
                // Express keeps its per-piece price (the first field) in lightPrice and its per-Kg
                // price in weightPrice, as the lists, the details and edit mode read them.
                val (weightField, lightField) = if (isLogistics) weightNumber to lightNumber else lightNumber to weightNumber
                // Publishing needs a non-empty Utils.idcard. Without it, the verification screen
                // opens instead and no request is sent.
                if (!TextUtils.isEmpty(Utils.idcard)) {
                    if (!TextUtils.isEmpty(logisticsId))
                        presenter.updatedMessage(logisticsId!!, lineType, outAddressId, inAddressId, weightField, lightField, description)
                    else presenter.sendMessage(lineType, outAddressId, inAddressId, weightField, lightField, description)
                } else {
                    toast("需要实名认证才能发布信息")
                    ActivityVerification.newInstance(this)
                }
            }
        }
    }

    // Lowers only the integer part and keeps any fraction, with a floor of 1. For example, "3.5"
    // becomes "2.5", "1.5" stays "1.5", ".5" becomes "1.5", and an empty field or "0" becomes "1".
    private fun minusCountView(numberTextView: EditText) {
        var ss = numberTextView.text.toString()
        if (TextUtils.isEmpty(ss)) ss = "0"
        if (ss.contains(".")) {
            // Text such as ".5" has an empty integer part, which counts as 0.
            val left = ss.split(".")[0].ifEmpty { "0" }
            val right = ss.split(".")[1]
            val left2 = left.toInt() - 1
            numberTextView.setText(if (left2 < 1) "1.$right" else "$left2.$right")
        } else {
            val ss2 = ss.toInt() - 1
            numberTextView.setText(if (ss2 < 1) "1" else "$ss2")
        }
    }

    // Raises only the integer part and keeps any fraction. For example, "" becomes "1", "2.5"
    // becomes "3.5" and ".5" becomes "1.5".
    private fun addCountView(numberTextView: EditText) {
        var ss = numberTextView.text.toString()
        if (TextUtils.isEmpty(ss)) ss = "0"
        if (ss.contains(".")) {
            val left = ss.split(".")[0].ifEmpty { "0" }
            val right = ss.split(".")[1]
            val left2 = left.toInt() + 1
            numberTextView.setText("$left2.$right")
        } else {
            val ss2 = ss.toInt() + 1
            numberTextView.setText("$ss2")
        }
    }

    // Switching mode always resets both prices to "1", so values typed before the switch are lost.
    // The setText calls fire the watchers, and the last two lines write the same summaries
    // directly.
    private fun chooseLogistices() {
        isLogistics = true
        imgLogistics.visibility = View.VISIBLE
        imgExpress.visibility = View.INVISIBLE
        textViewTitle1.text = "重物"
        textViewTitle2.text = "轻物"
        unitTextView1.text = "元/Kg"
        unitTextView2.text = "元/m³"
        numberTextView1.setText("1")
        numberTextView2.setText("1")
        countTextView1.text = "总计：1元/Kg"
        countTextView2.text = "总计：1元/m³"
    }

    // The express counterpart of chooseLogistices. It switches the labels to per piece and per Kg
    // and resets both fields to "1".
    private fun chooseExpress() {
        isLogistics = false
        imgLogistics.visibility = View.INVISIBLE
        imgExpress.visibility = View.VISIBLE
        textViewTitle1.text = "数量"
        textViewTitle2.text = "重量"
        unitTextView1.text = "元/件"
        unitTextView2.text = "元/Kg"
        numberTextView1.setText("1")
        numberTextView2.setText("1")
        countTextView1.text = "总计：1元/件"
        countTextView2.text = "总计：1元/Kg"
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    // Only an OK result with requestCode 0 is handled. A returned type of "0" fills the sender
    // fields, and any other type fills the receiver fields, then the matching summary is redrawn.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data?.getStringExtra("type") == "0") {
                outAddressId = data?.getStringExtra("id")!!
                outLinkName = data.getStringExtra("linkman")
                outName = data.getStringExtra("name")
                outPhone = data.getStringExtra("phone")
                outProvince = data.getStringExtra("province")
                outCity = data.getStringExtra("city")
                outCounty = data.getStringExtra("county")
                outAddress = data.getStringExtra("address")
                setSendText()
            } else {
                inAddressId = data?.getStringExtra("id")!!
                inLinkName = data.getStringExtra("linkman")
                inName = data.getStringExtra("name")
                inPhone = data.getStringExtra("phone")
                inProvince = data.getStringExtra("province")
                inCity = data.getStringExtra("city")
                inCounty = data.getStringExtra("county")
                inAddress = data.getStringExtra("address")
                setTakeText()
            }
        }
    }

    // Formats the sender as "linkman<TAB>phone" on one line and "province-city-county，address" on
    // the next. For example, fields A, B, C and D give "A-B-C，D".
    fun setSendText() {
        sendInfo.text = "$outLinkName\t$outPhone"
        sendSite.text = "$outProvince-$outCity-$outCounty，$outAddress"
    }

    // The same two-line format, built from the receiver fields.
    fun setTakeText() {
        takeInfo.text = "$inLinkName\t$inPhone"
        takeSite.text = "$inProvince-$inCity-$inCounty，$inAddress"
    }

    // Returns the line type to the caller as the string extra "lineType", "1" for logistics or "2"
    // for express, before finishing.
    override fun onSuccessSendMessage() {
        toast("添加成功")
        val lineType = if (isLogistics) "1" else "2"
        val intent = Intent()
        intent.putExtra("lineType", lineType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // An update returns RESULT_OK without extras.
    override fun onSuccessUpdateMessage() {
        toast("修改成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Opens the form for a new route with request code 1. No type extra is set, so updateInit
         * leaves the form in add mode.
         */
        fun newInstance(activity: Activity) {
            val intent = Intent(activity, ActivityEditSendInfo::class.java)
            activity.startActivityForResult(intent, 1)
        }

        /**
         * Same as the activity launcher, but started from FragmentWay, so that fragment receives
         * the result.
         */
        fun newInstance(fragmentWay: FragmentWay) {
            val intent = Intent(fragmentWay.context, ActivityEditSendInfo::class.java)
            fragmentWay.startActivityForResult(intent, 1)
        }


        /**
         * The type value that updateInit compares against to enter edit mode.
         */
        val UPDATE = "update"

        //修改
        fun newInstance(activity: Activity, type: String, routeDetailsBean: RouteDetailsBean) {
            val intent = Intent(activity, ActivityEditSendInfo::class.java)
                    .putExtra("type", type)
                    .putExtra("bean", routeDetailsBean)
            activity.startActivityForResult(intent, 2)
        }
    }
}
