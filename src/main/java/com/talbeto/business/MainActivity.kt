/*
 * Hosts the app's three main pages in a NoScrollViewPager, switched by a bottom navigation bar,
 * and checks for an app update on start. init wires the bar, fills the pager, attaches
 * UpdateAppPresenter and passes it the current version. The presenter is detached again in
 * onDestroy. onSuccessVersion shows an update dialog and, if accepted, downloads the APK through
 * Retrofit2Utils. The downloaded file either opens the installer at once or, on Android 8+ without
 * install permission, is kept in file while the user visits the unknown-sources settings;
 * onActivityResult then tries the install again.
 */
package com.talbeto.business

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.KeyEvent

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talbeto.business.mvp.updateApp.UpdateAppBean
import com.talbeto.business.mvp.updateApp.UpdateAppContract
import com.talbeto.business.mvp.updateApp.UpdateAppPresenter
import com.talbeto.business.ui.index.FragmentIndex
import com.talbeto.business.ui.mine.FragmentMine
import com.talbeto.business.ui.way.FragmentWay
import com.talbeto.business.utils.AppUtils
import com.talbeto.business.utils.L
import com.talbeto.business.utils.Tools
import com.talbeto.business.utils.base.BaseActivity
import com.talbeto.business.utils.base.BaseApplication
import com.talbeto.business.utils.retrofit.Retrofit2Utils
import com.talbeto.business.utils.view.NoScrollViewPager

import java.io.File

class MainActivity : BaseActivity(), UpdateAppContract.View {

    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        fun newInstanceMain(context: Context) {
            // NEW_TASK with CLEAR_TASK drops every activity already in the task, so MainActivity
            // becomes the only one. It also works from a non-activity context.
            context.startActivity(Intent(context, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }

    private val presenter = UpdateAppPresenter()
    /**
     * Pager indexes must match the order the fragments are added in init (home 0, way 1, mine 2).
     * Reordering either side means changing both. Passing false switches pages without a slide
     * animation.
     */
    private val mOnNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(0, false)
                }
                R.id.navigation_mine -> {
                    findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(2, false)
                }
                R.id.navigation_way -> {
                    findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(1, false)
                }
            }
            // Returning true lets the bar highlight the tapped item.
            true
        }

    override val getContentLayoutId = R.layout.activity_main

    override fun init(savedInstanceState: Bundle?) {
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // A null tint list keeps each icon's own colors instead of tinting them.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).itemIconTintList = null
        val list = mutableListOf<Fragment>()
        list.add(FragmentIndex())
        list.add(FragmentWay())
        list.add(FragmentMine())
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = AdapterFragment(supportFragmentManager, list)
        // The limit equals the page count (3), so every page stays alive and switching tabs never
        // rebuilds a fragment.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = list.size

        presenter.attachView(this)
        presenter.getVersion(AppUtils.version)
    }

    private var firstTime = 0L

    /**
     * Back, on key release, launches the home screen instead of finishing. The app moves to the
     * background with this activity intact, and true consumes the key.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
                true
            }

            else -> false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()

    }

    override fun onSuccessVersion(updateAppBean: UpdateAppBean) {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("发现新版本 ${updateAppBean.version}")
        builder.setMessage(updateAppBean.content)
        builder.setNegativeButton("取消", null)
        // The dialog's Cancel button has no listener, so it only closes the dialog. Confirm starts
        // the APK download.
        builder.setPositiveButton("确定") { _, _ ->
            Retrofit2Utils.getInstance().down(updateAppBean.androidUrl, Handler(), object :
                Retrofit2Utils.OnDownloadListener {
                override fun onDownloadSuccess(file: File) {
                    L.out("-----------onDownloadSuccess")

                    // From Android 8, installing an APK needs this app's own unknown-sources
                    // permission, which canRequestPackageInstalls reports.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (packageManager.canRequestPackageInstalls()) {
                            startActivity(Tools.getApkFileIntent(BaseApplication.appContext!!, file))
                        } else {
                            // Kept so onActivityResult can install it once the user comes back
                            // from settings.
                            this@MainActivity.file = file
                            // The package: URI opens the settings page for this app rather than
                            // the general list.
                            val packageURI = Uri.parse("package:$packageName")
                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                            startActivityForResult(intent, Tools.REQUEST_INSTALL_PACKAGES)// 安装应用的activity
                        }
                    } else {
                        startActivity(Tools.getApkFileIntent(BaseApplication.appContext!!, file))
                    }
                }

                override fun onDownloading(progress: Int) {
                    L.out("-----------$progress")
                }

                override fun onDownloadFailed() {
                    L.out("-----------onDownloadFailed")
                    toast("下载失败")
                }
            })
        }
        builder.create().show()
    }

    /**
     * Null until a download finishes while install permission is missing.
     */
    private var file: File? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen answers RESULT_CANCELED even when installs were allowed there.
        if (requestCode == Tools.REQUEST_INSTALL_PACKAGES) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The install starts only if permission is now granted and a download is waiting.
                // If the user declined, nothing happens and file keeps the APK.
                if (packageManager.canRequestPackageInstalls() && file != null) {
                    startActivity(Tools.getApkFileIntent(BaseApplication.appContext!!, file!!))
                }
            }
        }
    }

}
