/*
 * Checks that the client built by RetrofitClient.create reaches a local SchoolServer and parses
 * both the generic API reply and the legacy school list.
 */
package com.example.core.network

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.SchoolServer

@RunWith(RobolectricTestRunner::class)
class RetrofitClientTest {
    /**
     * Started when the test is constructed. The stop step also clears the base-URL property, so it
     * does not leak into other tests.
     */
    private val server = SchoolServer().apply { start() }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("skulex.baseUrl")
    }

    @Test
    fun postSkuApiReachesTheServerAndComesBackParsed() = runBlocking {
        // The property is set before the client is created.
        System.setProperty("skulex.baseUrl", server.baseUrl)
        val api = RetrofitClient.create(ApplicationProvider.getApplicationContext())

        // body() is null for an unsuccessful response, so the !! fails the test in that case.
        val reply = api.postSkuApi(mapOf("key" to "ABV7", "case" to "school_data")).body()!!
        assertEquals("true" to "Sunrise Model School", reply["status"] to reply["school_name"])
        val schools = api.getLegacySchoolList().body()!!.data!!.map { it.school_name }
        // The names must come back in the server's order.
        assertEquals(listOf("Sunrise Model School", "Greenfield Model Academy"), schools)
    }
}
