/*
 * Collects a new user's name, ID card, avatar and address after sign-up, then submits them through
 * the presenter. init attaches the presenter and reads the phone number from the intent. Text
 * watchers on the name and ID fields dim or brighten the submit button, and onClick routes taps to
 * avatar choice, the address picker or submission. onActivityResult chains camera or gallery,
 * crop, compression and upload to fill avatar, and it also receives the picked address. A
 * successful update, or the skip action, opens the main screen and finishes this one.
 */
package com.talbeto.business.ui.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talbeto.business.MainActivity
import com.talbeto.business.R
import com.talbeto.business.mvp.UploadBean
import com.talbeto.business.mvp.usermessage.UserMessageContract
import com.talbeto.business.mvp.usermessage.UserMessagePresenter
import com.talbeto.business.ui.ActivityAddress
import com.talbeto.business.utils.GlideUtils
import com.talbeto.business.utils.L
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.base.PermissonListener
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import com.alibaba.fastjson.JSON
import com.zxy.tiny.Tiny
import kotlinx.android.synthetic.main.activity_register_data.*

import java.io.File

class ActivityRegisterData : BaseActivity(), UserMessageContract.View {
    override val getContentLayoutId = R.layout.activity_register_data

    /**
     * Attached in init and detached in onDestroy, so view callbacks such as onSuccessUpdate are
     * delivered only between those two calls.
     */
    private val presenter = UserMessagePresenter()
    private var phone = ""
    /**
     * Stays empty until an upload returns a URL, and is sent as-is by the submit button, so
     * submitting before an upload sends an empty avatar.
     */
    var avatar = ""
    /**
     * These three are filled only from the address picker's result and are handed back to the
     * picker each time it opens.
     */
    private var provinceName = ""
    private var cityName = ""
    private var countyName = ""

    override fun init(savedInstanceState: Bundle?) {
        // Skipping goes straight to the main screen without calling the presenter.
        setTitleRightText("跳过") { startMain() }
        presenter.attachView(this)
        initButton()
        // newInstance below always supplies this extra.
        phone = intent.getStringExtra("phone")
    }


    private fun initButton() {
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Clearing a field dims the button at once; any non-empty text defers to allOk, which
            // checks both fields together.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s)) {
                    allOk()
                }else{
                    notClick()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        idCardEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && !TextUtils.isEmpty(s)) {
                    allOk()
                }else{
                    notClick()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }

    /**
     * For example, name "A" with an empty ID gives notClick; both fields non-empty gives canClick.
     */
    private fun allOk() {
        val name = nameEditText.text.toString()
        val idCard = idCardEditText.text.toString()
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            notClick()
        } else {
            canClick()
        }
    }

    /**
     * Only the look changes; the button stays clickable and onClick submits regardless of alpha.
     */
    private fun notClick(){
        button.alpha = 0.6f
    }
    private fun canClick(){
        button.alpha = 1.0f
    }

    /**
     * Dispatches on the id of the tapped view; other ids are ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.userIcon -> openChooseIcon()
            R.id.chooseAddress -> {
                ActivityAddress.newInstance(this,provinceName,cityName,countyName)
            }
            R.id.button -> {
                val name = nameEditText.text.toString()
                val idCard = idCardEditText.text.toString()
                val address = addressEditText.text.toString()
                // Submits current values even when avatar or the address parts are still empty
                // strings.
                presenter.updateUser(name, idCard, phone, avatar, provinceName, cityName, countyName, address)
            }

        }
    }




    /**
     * Each option first requests its permissions, and the sheet closes only after they are
     * granted; a denial is only logged and the sheet stays open.
     */
    private fun openChooseIcon() {
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.update_icon, null)
        val openCamera = view.findViewById<LinearLayout>(R.id.openCamera)
        val openPhoto = view.findViewById<LinearLayout>(R.id.openPhoto)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        openPhoto.setOnClickListener {
            requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissonListener {
                override fun onGranted() {
                    Tools.openPicture(this@ActivityRegisterData)
                    dialog.dismiss()
                }

                override fun onFature(perssion: String) {
                    L.out("ActivityRegisterData-------->$perssion")
                }

            })


        }
        openCamera.setOnClickListener {
            requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissonListener {
                override fun onGranted() {
                    Tools.openCamera(this@ActivityRegisterData)
                    dialog.dismiss()
                }

                override fun onFature(perssion: String) {
                    L.out("ActivityRegisterData-------->$perssion")
                }

            })


        }
        cancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                Tools.OPEN_CAMERA -> {
                    // 从相机返回的数据
                    if (Tools.getCaremaUri() != null) {
                        // Camera and gallery both lead into a square 1:1 crop, whose result
                        // returns here as OPEN_PHOTO_TAILORING.
                        Tools.startPhotoZoom(this, Tools.getCaremaUri()!!, 1f, 1f)
                    } else {
                        toast("拍照失败")
                    }
                }
                Tools.OPEN_PICTURE -> {
                    // The gallery result carries the picked image's URI in data.data.
                    Tools.startPhotoZoom(this, data!!.data, 1f, 1f)
                }
                Tools.OPEN_PHOTO_TAILORING -> {
                    try {
                        // The try covers only reading the cropped file and starting compression.
                        val tailorFile = Tools.getTailorFile(this, data!!)
                        //使用tiny压缩图片
                        Tiny.getInstance().source(tailorFile).asFile().withOptions(Tiny.FileCompressOptions()).compress { isSuccess, outfile, t ->
                            // This runs later, outside the try: a failed compression has no outfile.
                            if (!isSuccess) {
                                toast("图片裁剪出错")
                                return@compress
                            }
                            //得到压缩后的图片并上传
                            Retrofit2Utils.getInstance().upload(File(outfile), HashMap(), object : Retrofit2Utils.GetJsonObject<String> {
                                override fun getJsonObject(jsonObject: String) {
                                    val bean = JSON.parseObject(jsonObject, UploadBean::class.java)
                                    // avatar changes only when the response holds a URL; the icon
                                    // then shows the uploaded image, not the local file.
                                    avatar = bean.data?.url ?: throw NullPointerException()
                                    GlideUtils.loadIcon(this@ActivityRegisterData, avatar, userIcon)
                                }
                            })
                        }
                    } catch (e: Exception) {
                        toast("图片裁剪出错")
                        e.printStackTrace()
                    }
                }
                // Request code used when the address picker returns; all three extras are required,
                // and a missing one throws instead of leaving a partial address.
                10086 -> {
                    provinceName=data?.getStringExtra("provinceName")?:throw NullPointerException()
                    cityName=data!!.getStringExtra("cityName")?:throw NullPointerException()
                    countyName=data.getStringExtra("countyName")?:throw NullPointerException()
                    // Shown as the three names joined by dashes, e.g. "A-B-C".
                    addressTextView.text="$provinceName-$cityName-$countyName"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops later presenter results from reaching this finished screen.
        presenter.detachView()
    }

    override fun onSuccessUpdate() {
        startMain()
    }

    fun startMain() {
        MainActivity.newInstance(this)
        // Finishing keeps back navigation from returning to this form.
        finish()
    }
    companion object {
        /**
         * The number is stored under the "phone" key that init reads.
         */
        fun newInstance(content: Context, phone: String) {
            content.startActivity(Intent(content, ActivityRegisterData::class.java).putExtra("phone", phone))
        }
    }
}
