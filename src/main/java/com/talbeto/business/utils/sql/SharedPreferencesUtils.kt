package com.talbeto.business.utils.sql

import android.content.Context

/**
 * The app's key/value store (one private SharedPreferences file).
 */
class SharedPreferencesUtils(context: Context) {

    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * The stored text, or "" when the key has none.
     */
    fun getString(key: String): String {
        return preferences.getString(key, "") ?: ""
    }

    /**
     * apply() saves in the background, and a read right after already sees the change. A null
     * value removes the key.
     */
    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val NAME = "business"
    }
}
