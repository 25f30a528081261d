package com.talbeto.business

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import org.robolectric.Shadows.shadowOf

/** One backend stand-in for the whole run, on 127.0.0.1; the app finds it through the reception.ip setting. */
object Server {
    val backend: Backend by lazy { Backend.start().also { System.setProperty("reception.ip", it.url()) } }
}

/** Runs the main looper until [done] holds, while the app's requests run on their own threads. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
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
        if (v.visibility != View.VISIBLE) return
        if (v is EditText && v.text.isEmpty()) v.hint?.let { out.add(it.toString()) }
        else if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(activity.window.decorView)
    return out
}
