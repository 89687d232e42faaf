/*
 * Checks that TokenManager keeps the school and the session in the skulex_session shared
 * preferences, so a fresh instance reads them back. It also checks that clearing the session drops
 * the token but keeps the school.
 */
package com.example.core.security

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {
    @Test
    fun schoolAndSessionOutliveTheInstanceAndLogoutKeepsTheSchool() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        TokenManager(context).apply {
            saveSchool("ABV7", "Sunrise Model School")
            saveSession("token", "key", "teacher", "R.KUMAR")
        }
        // Reads the preferences directly, to show the token was written to storage and is not only
        // held by the instance.
        val prefs = context.getSharedPreferences("skulex_session", Context.MODE_PRIVATE)
        assertEquals("token", prefs.getString("token", null))

        // Cleared through one instance and checked through a new one.
        TokenManager(context).clearSession()
        val next = TokenManager(context)
        assertEquals("ABV7" to "Sunrise Model School", next.getSchoolCode() to next.getSchoolName())
        assertEquals(null, prefs.getString("token", null))
    }
}
