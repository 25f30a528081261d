package com.talbeto.business

import android.app.Activity
import android.widget.EditText
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: opens the launcher activity that the manifest declares, as Android would, and prints its screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println("backend stand-in: " + Server.backend.url())
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val shown = screenText(activity)
        println("first screen: " + cls.simpleName)
        shown.forEach { println("  $it") }
        assertTrue(shown.containsAll(listOf("登录", "注册", "忘记密码")))
        assertTrue(activity.findViewById<EditText>(R.id.phoneEditText) != null && activity.findViewById<EditText>(R.id.pwdEditText) != null)
    }
}
