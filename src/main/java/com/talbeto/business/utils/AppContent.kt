package com.talbeto.business.utils

/**
 * Fixed values shared by the screens and the requests.
 */
object AppContent {

    /**
     * Length of an SMS verification code.
     */
    const val codeLength = 4

    /**
     * Rows asked for per page.
     */
    const val pageSize = 10

    /**
     * SharedPreferences key of the login token.
     */
    const val token = "token"

    /**
     * The user type this merchant app logs in and registers as (its appType is "2" as well).
     */
    const val userType = "2"
}
