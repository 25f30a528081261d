package com.talbeto.business

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import org.robolectric.Shadows.shadowOf

/** One backend stand-in per Robolectric sandbox, on 127.0.0.1; the app finds it through the reception.ip setting. */
object Server {
    val backend: Backend by lazy { Backend.start().also { System.setProperty("reception.ip", it.url()) } }
}

/** What every job test starts from: the backend stand-in running, and a device with its Android id. */
abstract class AppTest {
    @org.junit.Before
    fun device() {
        // a test in another graphics mode runs in another sandbox, with its own backend: point the app at this one's
        System.setProperty("reception.ip", Server.backend.url())
        val resolver = org.robolectric.RuntimeEnvironment.getApplication().contentResolver
        // read through Settings.System, which on a device hands ANDROID_ID on to Settings.Secure
        android.provider.Settings.System.putString(resolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // FileProvider keeps the roots it read from file_paths.xml in a static cache for the whole JVM, while each
        // test's device has new storage directories: let it read them again, as a fresh process would
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }
}

/** Runs the main looper until [done] holds, while the app's requests run on their own threads. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idle before each check, so callbacks that request threads posted to the main looper have
        // already run. After the deadline passes, one last idle and check happen before the
        // timeout.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** The texts a person sees on the screen: shown texts, and the hints of empty fields. */
fun screenText(activity: Activity): List<String> {
    val out = mutableListOf<String>()
    fun walk(v: View) {
        // An invisible or gone view hides its whole subtree, so the walk stops there.
        if (v.visibility != View.VISIBLE) return
        // EditText is a TextView, so it is tested first. A filled field falls through to the
        // shown-text branch.
        if (v is EditText && v.text.isEmpty()) v.hint?.let { out.add(it.toString()) }
        else if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(activity.window.decorView)
    return out
}

private var phones = 0

/** A phone number no other test has used in this run. */
fun newPhone(): String = "1370000" + String.format("%04d", ++phones)

/** A form POST to the backend stand-in, as another device of the user would send it. */
fun post(path: String, token: String = "", vararg fields: Pair<String, String>): com.alibaba.fastjson.JSONObject {
    val form = okhttp3.FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
    val request = okhttp3.Request.Builder().url(Server.backend.url() + path).header("hddtoken", token).post(form).build()
    okhttp3.OkHttpClient().newCall(request).execute().use { return com.alibaba.fastjson.JSON.parseObject(it.body!!.string()) }
}

/** Registers a merchant on the server (SMS code, then register) and returns its token. */
fun signUp(phone: String, password: String = "123456"): String {
    // The code must be sent first: lastCode reads what this send stored, and register uses that
    // code up.
    post("/sms/send", "", "phone" to phone, "smsType" to "register")
    val answer = post("/user/register", "", "phone" to phone, "password" to com.talbeto.business.utils.encrypting.MD5(password),
        "userType" to com.talbeto.business.utils.AppContent.userType, "terminalId" to "t", "terminalType" to "Android", "code" to Server.backend.lastCode(phone))
    return answer.getJSONObject("data").getString("token")
}

/** A merchant who has logged in on this device before: the token is stored as the login screen stores it. */
fun loggedIn(phone: String = newPhone()): String {
    com.talbeto.business.utils.Utils.setToken(signUp(phone))
    return phone
}

/** Opens the next activity that [from] started, as Android would. */
fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    // a permission request that the 货源 tab made on start may still stand before it
    val intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        ?: throw AssertionError("nothing started from " + from.javaClass.simpleName)
    // Kotlin's assert checks only when the JVM runs with assertions enabled.
    assert(intent.component!!.className == cls.name) { "started " + intent.component!!.className }
    return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get()
}

/** Answers the last permission request [activity] made, as the person would in Android's dialog; returns the names asked for. */
fun answerPermissions(activity: Activity, granted: Boolean): List<String> {
    // Every pending for-result start is consumed here. With no permission request among them, last
    // throws.
    val request = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .last { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }.intent
    val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    // Grant before delivering the result, so a permission check in the activity's callback already
    // sees the grant. 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
    if (granted) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(*names)
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, android.content.Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (granted) 0 else -1 }))
    return names.toList()
}
