/*
 * Launches the app under Robolectric as the launcher would and checks its first screen, then
 * inflates the content layout of each BaseActivity that the manifest declares. start resolves the
 * launch intent's component class, builds that activity through its lifecycle, and asserts on the
 * text collected by screenText. The second test uses one themed AppCompatActivity as the inflation
 * context for every layout.
 */
package com.talbeto.business

import android.app.Activity
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.talbeto.business.utils.base.BaseActivity
import org.junit.Assert.assertNotNull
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
        // getLaunchIntentForPackage gives null when no activity carries the launcher category, so
        // the !! fails the test at once.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start and resume and makes the window visible, so the views exist
        // before their text is read.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val shown = screenText(activity)
        println("first screen: " + cls.simpleName)
        shown.forEach { println("  $it") }
        // containsAll ignores order and extra texts, so other labels on the screen do not fail it.
        assertTrue(shown.containsAll(listOf("登录", "注册", "忘记密码")))
        assertTrue(activity.findViewById<EditText>(R.id.phoneEditText) != null && activity.findViewById<EditText>(R.id.pwdEditText) != null)
    }

    @Test
    fun everyActivityOfTheManifestInflatesItsLayout() {
        val app = RuntimeEnvironment.getApplication()
        // Only subclasses of BaseActivity are kept, because the loop reads getContentLayoutId from
        // each.
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .map { Class.forName(it.name) }.filter { BaseActivity::class.java.isAssignableFrom(it) }
        // Stops the loop from passing with an empty or short list of activities.
        assertTrue(activities.size > 25)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Attributes in the layouts that refer to theme values need this theme to inflate.
        host.setTheme(R.style.AppTheme)
        for (cls in activities) {
            // The constructor runs without any lifecycle call, so only the layout id is read from
            // the instance.
            val layout = (cls.getDeclaredConstructor().newInstance() as BaseActivity).getContentLayoutId
            // The null root means no parent supplies layout params. The class name becomes the
            // failure message.
            assertNotNull(cls.simpleName, LayoutInflater.from(host).inflate(layout, null))
        }
    }
}
