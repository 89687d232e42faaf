/*
 * Stores the selected school, plus the session token, API key, role and display name, as strings
 * in one private preferences file. Each save writes its group in a single edit, and each getter
 * returns null until its value has been saved.
 */
package com.example.core.security

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the chosen school and the login session in SharedPreferences, so both outlive the process.
 */
class TokenManager(context: Context) {
    /**
     * Using applicationContext keeps the manager from holding an Activity; every instance opens
     * the same named file and so sees the same values.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("skulex_session", Context.MODE_PRIVATE)

    fun getSchoolCode(): String? = prefs.getString(KEY_SCHOOL_CODE, null)

    fun getSchoolName(): String? = prefs.getString(KEY_SCHOOL_NAME, null)

    fun saveSchool(code: String, name: String) {
        // apply writes to disk in the background, but reads through prefs see the new values at
        // once.
        prefs.edit().putString(KEY_SCHOOL_CODE, code).putString(KEY_SCHOOL_NAME, name).apply()
    }

    fun saveSession(token: String, apiKey: String, role: String, displayName: String) {
        prefs.edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_API_KEY, apiKey)
            .putString(KEY_ROLE, role)
            .putString(KEY_DISPLAY_NAME, displayName)
            .apply()
    }

    /** Ends the session; the school choice stays for the next login. */
    fun clearSession() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_API_KEY).remove(KEY_ROLE).remove(KEY_DISPLAY_NAME).apply()
    }

    private companion object {
        const val KEY_SCHOOL_CODE = "school_code"
        const val KEY_SCHOOL_NAME = "school_name"
        const val KEY_TOKEN = "token"
        const val KEY_API_KEY = "api_key"
        const val KEY_ROLE = "role"
        const val KEY_DISPLAY_NAME = "display_name"
    }
}
