/*
 * Shows one fixed web page inside this screen's frameLayout using AgentWeb, with a progress bar in
 * the accent color. The activity's resume, pause and destroy events are passed on to AgentWeb so
 * the page pauses, resumes and is torn down along with the screen. The lifecycle overrides depend
 * on init having already built the instance.
 */
package com.talbeto.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.talbeto.business.utils.base.BaseActivity
import com.just.agentweb.AgentWeb

class ActivityWebView : BaseActivity() {

    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, ActivityWebView::class.java))
        }
    }

    private var mAgentWeb: AgentWeb? = null

    override val getContentLayoutId = R.layout.activity_webview

    override fun init(savedInstanceState: Bundle?) {
        setTitle("用户协议")
        // Built once here and kept in mAgentWeb for the lifecycle overrides; ready().go starts
        // loading the page right away.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(findViewById<FrameLayout>(R.id.frameLayout), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件 ，如果父控件为 RelativeLayout ，那么第二参数需要传入 RelativeLayout.LayoutParams
            .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorAccent))// 设置进度条颜色
            .createAgentWeb()
            .ready().go("http://h5.app.example/#/pages/HDD_service/service")
    }

    override fun onResume() {
        // The web view is resumed before the activity's own resume.
        mAgentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // If init never built the instance, web cleanup is skipped and only the base destroy runs.
        if (mAgentWeb != null) {
            // Clears the web cache before destroying, so the next visit loads the page again.
            mAgentWeb!!.clearWebCache();
            mAgentWeb!!.webLifeCycle.onDestroy()
        }
        super.onDestroy()
    }
}
