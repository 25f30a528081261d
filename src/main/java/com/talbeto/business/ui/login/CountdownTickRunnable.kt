/*
 * Runs one countdown step on the UI thread. It decrements the activity's time and shows the
 * remaining seconds on the disabled getCode view. When time drops below 0, it restores the resend
 * text, re-enables the view and cancels the task.
 */
package com.talbeto.business.ui.login

import android.widget.TextView

import com.talbeto.business.R

class CountdownTickRunnable(private val forget: ActivityForget) : Runnable {
    override fun run() {
        forget.time--
        if (forget.findViewById<TextView>(R.id.getCode) != null) {
            forget.findViewById<TextView>(R.id.getCode)!!.text = "${forget.time}秒后重新发送"
            forget.findViewById<TextView>(R.id.getCode)!!.isEnabled = false
        }
        // Starting from 60, the 61st tick brings time to -1. The "-1" text set just above is
        // replaced in the same run, so 0 is the last count shown. Only the task is cancelled, so
        // the Timer stays usable for the next request.
        if (forget.time < 0) {
            if (forget.findViewById<TextView>(R.id.getCode) != null) {
                forget.findViewById<TextView>(R.id.getCode)!!.text = "重新发送"
                forget.findViewById<TextView>(R.id.getCode)!!.isEnabled = true
            }
            forget.timerTask?.cancel()
        }
    }
}
