package com.talbeto.business.utils

import android.util.Log

/**
 * Log lines.
 */
object L {

    private const val TAG = "business"

    /**
     * Logcat cuts a line at about 4000 characters, so longOut writes longer text in pieces.
     */
    private const val MAX_LENGTH = 3000

    fun out(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun longOut(tag: String, msg: String) {
        var start = 0
        do {
            val end = minOf(start + MAX_LENGTH, msg.length)
            Log.i(tag, msg.substring(start, end))
            start = end
        } while (start < msg.length)
    }
}
