/*
 * A timer tick that moves each countdown step onto the UI thread.
 */
package com.talbeto.business.ui.login

import java.util.TimerTask

class CountdownTask(private val forget: ActivityForget) : TimerTask() {
    override fun run() {
        forget.runOnUiThread(CountdownTickRunnable(forget))
    }
}
