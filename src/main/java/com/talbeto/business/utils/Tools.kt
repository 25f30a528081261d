/*
 * Gathers app-wide helpers in one singleton: gallery, camera and crop photo flows that end in a
 * File, click debouncing, date picking and formatting, dialing, refresh-layout wiring, a login
 * check, and a share sheet plus the share call itself. The camera flow keeps state in the object:
 * makeCarema stores the target file in output and its Uri in imageUri, and getCameraFile and
 * getCaremaUri read them back after the OPEN_CAMERA result. Each new openCamera replaces both
 * values. Cropping is startPhotoZoom, then, on the OPEN_PHOTO_TAILORING result, getTailorFile,
 * which reuses getPictureFile. The share sheet's positions 0–4 list the same targets, in the same
 * order, as the type values 0–4 that showShareCallBack maps to a SHARE_MEDIA platform.
 */
package com.talbeto.business.utils

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbeto.business.R
import com.talbeto.business.mvp.NetWorkController
import com.talbeto.business.ui.login.ActivityLogin
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.base.BaseApplication
import com.talbeto.business.utils.base.PermissonListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.MaterialHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.pgcuse.CustomRefreshFooter
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 工具类
 */
object Tools {
    /**
     * 打开相册选择照片的请求码
     */
    val OPEN_PICTURE: Int = 1000

    /**
     * 打开相机拍照的请求码
     */
    val OPEN_CAMERA: Int = 1001
    /**
     * 打开第三方相册剪裁得请求码
     */
    val OPEN_PHOTO_TAILORING: Int = UCrop.REQUEST_CROP
    /**
     * 拍照图片Uri
     */
    var imageUri: Uri? = null
    /**
     * 静态缓存上次点击被确认得时间长
     */
    var lastClick: Long = 0L

    /**
     * File the camera is told to write into. makeCarema sets it and getCameraFile returns it. It
     * stays null until openCamera has run once, and it is not cleared after a result.
     */
    var output: File? = null
    /**
     * 打开相册
     */
    fun openPicture(activity: Activity) {
        // The gallery result comes back to onActivityResult under OPEN_PICTURE, with the chosen
        // Uri in the data Intent.
        activity.startActivityForResult(
            Intent(Intent.ACTION_PICK).setType("image/*"),
            OPEN_PICTURE
        )
    }

    /**
     * 获取打开图库选择字段文件
     */
    fun getPictureFile(activity: Activity, uri: Uri): File? {
        L.out("getPictureFile==" + uri.toString())
        var file: File? = null
        try {
            val split = uri.toString().split(":".toRegex()).dropLastWhile { it.isEmpty() }
            if (split[0] == "file") {
                file = File(URI(uri.toString()))
            } else {
                // The DATA column holds the media row's file-system path, which becomes the
                // returned File.
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                // Only URISyntaxException is caught below, so a null cursor or a missing DATA
                // column reaches the caller as an exception instead of returning null; the cursor
                // is closed either way.
                activity.contentResolver.query(uri, proj, null, null, null)!!.apply {
                    try {
                        val columnIndex = getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        moveToFirst()
                        val path = getString(columnIndex)
                        file = File(path)
                    } finally {
                        close()
                    }
                }
            }
        } catch (e: URISyntaxException) {
            // A file Uri that java.net.URI cannot parse ends here, and the method returns null.
            file = null
            Log.e(Tools::class.java.simpleName, "获取图图片出现异常")
            e.printStackTrace()
            Log.e(Tools::class.java.simpleName, "图库图片Uri空值")
        }
        return file
    }

    /**
     * 打开相机
     */
    fun openCamera(activity: Activity) {
        makeCarema(activity)
    }

    /**
     * 打开相机并得到Uri
     */
    private fun makeCarema(activity: Activity) {
        // mkdir creates only the last folder level, so the "Photo" folder must sit directly under
        // the external storage root.
        val filePath = File(Environment.getExternalStorageDirectory(), "Photo");
        if (!filePath.exists()) {
            filePath.mkdir()
        }
        // The name is the current time in milliseconds plus ".jpg", so two shots in the same
        // millisecond would share one file.
        output = File(
            filePath,
            System.currentTimeMillis().toString() + ".jpg"
        );
        try {
            //如果之前已经存在则先删除一下
            if (output!!.exists()) {
                output!!.delete();
            }
            output!!.createNewFile();
        } catch (e: IOException) {
            // No file to shoot into (the folder or the file could not be made): no camera.
            e.printStackTrace();
            Toast.makeText(activity, "拍照失败", Toast.LENGTH_SHORT).show()
            return
        }
        imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
            activity.applicationContext, activity.packageName + ".FileProvider",
            output!!
        ) else Uri.fromFile(output);
        // With EXTRA_OUTPUT set, the camera writes into output. The picture should then be read
        // through getCameraFile or getCaremaUri rather than from the result Intent.
        activity.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                MediaStore.EXTRA_OUTPUT,
                imageUri
            ), OPEN_CAMERA
        );
    }


    /**
     * 获取相机返回图片Uri
     */
    fun getCaremaUri(): Uri? {
        // imageUri is not reset after a result, so a cancelled shot still returns the Uri of its
        // empty file. The value is null only if no openCamera ever got past file creation.
        return if (imageUri != null) imageUri
        else {
            Log.e(Tools::class.java.simpleName, "拍照获取到的照片为空值")
            null
        }
    }

    fun getCameraFile(): File? {
        return output
    }

    /**
     * 传入一张图片Uri，传入一个裁剪比列--- -图片剪裁方法
     */
    fun startPhotoZoom(activity: Activity, uri: Uri, aspectX: Float, aspectY: Float) {
        // mkdirs creates every missing parent of the "image" folder under
        // FileDir.getStorageCache().
        val dirPath = File(FileDir.getStorageCache(), "image")
        if (!dirPath.exists()) {
            dirPath.mkdirs()
        }
        val destinationUri =
            Uri.fromFile(File(dirPath, "${System.currentTimeMillis()}.jpg"))
        val options = UCrop.Options()
        options.setAllowedGestures(
            UCropActivity.SCALE, UCropActivity.ROTATE,
            UCropActivity.ALL
        ) // 设置裁剪图片可操作的手势
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.colorPrimary)) //设置标题栏颜色
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.colorPrimary)) //设置状态栏颜色
        options.setMaxScaleMultiplier(5f) // 图片最大缩放比例
        options.setImageToCropBoundsAnimDuration(666) // 图片回弹到裁剪框内的动画时长
        // The result is capped at 1080 wide and 540 × aspectY high. For example, aspect 2:1 gives
        // a 1080×540 cap and 1:2 gives 1080×1080. The height cap grows only with aspectY, not with
        // the ratio.
        UCrop.of(
            uri,
            destinationUri
        ) // 第一个参数是需要裁剪的图片；第二个是图片裁剪后的保存路径.uri
            .withAspectRatio(
                aspectX,
                aspectY
            )  //分别给 X,Y 的比例值，withAspectRatio(16, 9)：裁剪图片宽高比为 16:9；withAspectRatio(3, 4)：裁剪图片宽高比为 3:4
            .withMaxResultSize(
                1080,
                (540.0f * aspectY).toInt()
            ) //用于限制裁剪结果的大小，如果要裁剪的结果大于设定的最大值，那么会自动缩放到相应值之内
            .withOptions(options)
            .start(activity)
    }

    /**
     * 得到剪裁后的照片File
     */
    @Throws(Exception::class)
    fun getTailorFile(activity: Activity, data: Intent): File? {
        val output = UCrop.getOutput(data)
        return getPictureFile(
            activity,
            output!!
        )
    }

    /**
     * 判断点击是否有效
     */
    @JvmOverloads
    fun fastClick(clickTime: Int = 1000): Boolean {
        // Returns true when the click is accepted, meaning more than clickTime ms have passed
        // since the last accepted click. Rejected clicks do not move lastClick. With the default
        // 1000 and taps 600 ms apart, the taps at 0 and 1200 are accepted and the one at 600 is
        // not. lastClick is shared by all callers.
        val time = System.currentTimeMillis()
        val accepted = (time - lastClick) > clickTime
        if (accepted) {
            lastClick = time;
        }
        return accepted
    }


    /**
     * Receives the picked date as "yyyy-MM-dd" with a zero-padded month and day.
     */
    interface OnCallBackTimeListener {
        fun callBackTime(time: String);
    }


    @SuppressWarnings("all")
    fun selectTimeDialog(
        context: Context,
        time: String,
        listener: Tools.OnCallBackTimeListener
    ) {
        // Defaults to today. A non-empty time with '-' or '/' separators is split into year,
        // 1-based month and day. The month is lowered by one because Calendar and DatePickerDialog
        // count months from 0. Any parse failure, such as fewer than three parts, or a time of day
        // after the day as in getTime's format, falls back to today.
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var monthOfYear = calendar.get(Calendar.MONTH)
        var dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        if (!TextUtils.isEmpty(time)) {
            try {
                val replace = time.replace("-", "/")
                val splits = (if (!TextUtils.isEmpty(replace)) replace else time).split("/")
                year = splits[0].toInt()
                monthOfYear = splits[1].toInt() - 1
                dayOfMonth = splits[2].toInt()
            } catch (e: Exception) {
                year = calendar.get(Calendar.YEAR)
                monthOfYear = calendar.get(Calendar.MONTH)
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                e.printStackTrace()
            }
        }

        DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(datePicker: android.widget.DatePicker, pickedYear: Int, pickedMonth: Int, pickedDay: Int) {
                // Turns the 0-based month back into 1-based and zero-pads month and day. Month
                // index 2 and day 5 become "03" and "05".
                val monthOfYear = pickedMonth + 1
                val mm = if (monthOfYear < 10) "0" + monthOfYear else "" + monthOfYear//月
                val dd = if (pickedDay < 10) "0" + pickedDay else "" + pickedDay//日

                listener.callBackTime("" + pickedYear + "-" + mm + "-" + dd)
            }
        }, year, monthOfYear, dayOfMonth).show()
    }

    /**
     * 将日期格式化为时间字符串
     */
    fun getTime(date: Date?): String {//可根据需要自行截取数据显示
        // Output uses the pattern below, with two spaces between date and time.
        return simpleDateFormat.format(date)
    }

    /**
     * A 24-hour pattern in the default locale and time zone. It is initialised when the object
     * loads, so getTime can use it even though it is declared later.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm")

    /**
     * 校验手机号（当前不做校验，始终返回true）
     */
    fun isPhone(phone: String): Boolean {
        return true
    }


    val REQUEST_INSTALL_PACKAGES = 10086

    /**
     * 拨打电话
     */
    @JvmOverloads
    fun callPhone(
        activity: BaseActivity,
        phone: String?,
        companyUserId: String = "",
        logisticsLineId: String = ""
    ) {
        // The dial Intent and the follow-up report run only in onGranted. ACTION_DIAL opens the
        // dialer with the number filled in and leaves placing the call to the user.
        activity.requestPermission(
            arrayOf(Manifest.permission.CALL_PHONE),
            object : PermissonListener {
                override fun onGranted() {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone}"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent)
                    // The report is sent only when both ids are given. The overloads generated by
                    // @JvmOverloads default them to "", which skips it.
                    if (!TextUtils.isEmpty(companyUserId) && !TextUtils.isEmpty(logisticsLineId)) {
                        NetWorkController.askPackage(companyUserId, logisticsLineId);
                    }
                }

                // A denial only logs the denied permission name; nothing is shown to the user.
                override fun onFature(perssion: String) {
                    L.d(perssion)
                }
            })
    }

    /**
     * 根据线路类型显示标签颜色
     */
    fun showLabel(context: Context, lineType: Int, textView: TextView) {
        // lineType 1 gets the yellow "物流" label. Every other value, including unknown ones, gets
        // the blue "快递" label.
        if (lineType == 1) {
            textView.text = "物流";
            textView.setTextColor(ContextCompat.getColor(context, R.color.textColorBlack));
            textView.background = (ContextCompat.getDrawable(context, R.drawable.rectangle_yellow));
        } else {
            textView.text = "快递";
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            textView.background = (ContextCompat.getDrawable(context, R.drawable.rectangle_blue));
        }
    }


    interface OnRefreshAndLoadMoreListener {
        fun onRefresh(refreshLayout: RefreshLayout)
        fun onLoadMore(refreshLayout: RefreshLayout)
    }

    /**
     * 设置刷新控件的回调
     */
    fun setRefreshLayout(
        context: Context,
        smartRefreshLayout: SmartRefreshLayout,
        onRefreshAndLoadMoreListener: OnRefreshAndLoadMoreListener
    ) {
        smartRefreshLayout.setRefreshHeader(MaterialHeader(context))
        smartRefreshLayout.setRefreshFooter(CustomRefreshFooter(context))
        // Both pull-down refresh and pull-up load-more are forwarded unchanged to the caller's
        // listener, which gets the layout to act on.
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onRefreshAndLoadMoreListener.onLoadMore(refreshLayout)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                onRefreshAndLoadMoreListener.onRefresh(refreshLayout)
            }
        })
    }

    /**
     * 判断当前用户是否登录
     */
    fun isLogin(): Boolean {
        // An empty or null token counts as logged out. In that case the method also opens the
        // login screen through the application context, so calling it has a side effect. Any
        // exception from that launch, including the !! on a null context, is swallowed and false
        // is still returned.
        if (TextUtils.isEmpty(Utils.getToken())) {
            try {
                ActivityLogin.newInstanceLogin(BaseApplication.getAppContext()!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        } else return true
    }

    interface Callback {
        fun callback(text: String, position: Int)
    }

    /**
     * 显示分享选择对话框
     */
    fun showShareDialog(context: Context, callback: Callback) {
        // The dialog sits at the bottom at full width. Its three-column grid shows the five share
        // targets in rows of three and two, and both a target tap and the cancel button close it.
        val dialog = Dialog(context, R.style.DialogTheme)
        dialog.setContentView(View.inflate(context, R.layout.pw_share, null))
        val window: Window = dialog.window!!
        window.setGravity(Gravity.BOTTOM) //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle) //添加动画
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recy)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = AdapterShare(context, callback, dialog)
        dialog.findViewById<View>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

    /**
     * name and icon are parallel arrays: index i of each describes the same target. Because
     * getItemCount uses name.size, both must keep the same length and order.
     */
    class AdapterShare(
        private val context: Context,
        private val callback: Callback,
        private val dialog: Dialog
    ) :
        RecyclerView.Adapter<AdapterShare.ViewHolder>() {

        private val name = arrayOf("微信", "微信朋友圈", "微信收藏", "QQ", "QQ空间")
        private val icon = intArrayOf(
            R.mipmap.umeng_socialize_wechat,
            R.mipmap.umeng_socialize_wxcircle,
            R.mipmap.umeng_socialize_fav,
            R.mipmap.umeng_socialize_qq,
            R.mipmap.umeng_socialize_qzone
        )


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.share_item, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val shareLayout: LinearLayout = itemView.findViewById(R.id.share_layout)
            val tv_name: TextView = itemView.findViewById(R.id.tv_name)
            val img_icon: ImageView = itemView.findViewById(R.id.img_icon)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.shareLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Passes the shown name and the position captured at bind time, then closes
                    // the dialog, so one tap yields exactly one callback.
                    callback.callback(holder.tv_name.text.toString(), position)
                    dialog.dismiss()
                }
            })
            holder.tv_name.text = name[position]
            holder.img_icon.setImageResource(icon[position])
        }

        override fun getItemCount(): Int {
            return name.size
        }

    }

    fun showShareCallBack(
        context: Context, title: String, img: String, webString: String,
        description: String, icon: Int, type: Int, umShareListener: UMShareListener
    ) {
        // Any type outside 0–4 keeps the WEIXIN default.
        var platform = SHARE_MEDIA.WEIXIN
        if (type == 0) {
            platform = SHARE_MEDIA.WEIXIN
        } else if (type == 1) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE
        } else if (type == 2) {
            platform = SHARE_MEDIA.WEIXIN_FAVORITE
        } else if (type == 3) {
            platform = SHARE_MEDIA.QQ
        } else if (type == 4) {
            platform = SHARE_MEDIA.QZONE
        }
        var title = title
        var webString = webString
        var description = description
        if (TextUtils.isEmpty(title)) {
            title = "运达通商家版！"
        }
        if (TextUtils.isEmpty(webString)) {
            webString = "http://h5.example"
        }
        if (TextUtils.isEmpty(description)) {
            description = ""
        }
        var image: UMImage? = null
        // With no img path, the drawable icon is decoded and the share becomes a web link card
        // with that image as thumbnail. With a path, the image file itself is shared, serving as
        // its own thumbnail, with the title as text.
        if (TextUtils.isEmpty(img)) {
            image = UMImage(context, BitmapFactory.decodeResource(context.resources, icon))
        } else {
            image = UMImage(context, File(img))
            image.setThumb(UMImage(context, File(img)))
        }
        image.compressStyle = UMImage.CompressStyle.SCALE
        // context must be an Activity, or null; any other non-null Context makes this cast throw
        // ClassCastException.
        val shareAction = ShareAction(context as Activity?)
        if (TextUtils.isEmpty(img)) {
            // The decoded resource is compressed as PNG, while the file image below uses JPEG.
            image.compressFormat = Bitmap.CompressFormat.PNG
            val web = UMWeb(webString)
            web.title = title //标题
            web.setThumb(image) //缩略图
            web.description = description //描述
            shareAction.withMedia(web).withExtra(image).withSubject(title).withText(description)
        } else {
            image.compressFormat = Bitmap.CompressFormat.JPEG
            shareAction.withText(title).withMedia(image)
        }
        shareAction.setPlatform(platform).setCallback(umShareListener)
        shareAction.share()
    }

    /**
     * 获取安装App的Intent
     */
    fun getApkFileIntent(context: Context, file: File): Intent {
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a non-Activity context such as
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW

        //判读版本是否在7.0以上
        var uri = Uri.fromFile(file)
        // From API 24 the APK is exposed through the FileProvider with a temporary read grant for
        // the installer. Older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上
            uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".FileProvider",
                file
            )

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The package-archive MIME type routes the Intent to the system package installer.
        intent.setDataAndType(
            uri,
            "application/vnd.android.package-archive"
        )
        return intent
    }
}
