/*
 * Supplies shared setup for screen tests that run real repository code against a local
 * SchoolServer on a bare ComponentActivity. StandInServer starts the server and points the
 * skulex.baseUrl system property at it. withComponentActivity registers the activity with
 * Robolectric before the compose rule launches it, and StandInScreenTest chains all of these in
 * that order. screenshot saves what a test shows to a file.
 */
package com.example

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.entity.CachedUserProfile
import com.example.data.repository.SkulexRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import stubs.server.SchoolServer

/** The app's manifest declares no bare ComponentActivity: register one, then run [rule]. */
fun withComponentActivity(rule: TestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric resolves activities through its shadow package manager, so the activity must
        // be registered before the compose rule starts it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}).around(rule)

/** The school-server stand-in on a free loopback port, with `skulex.baseUrl` pointing at it. */
class StandInServer : ExternalResource() {
    val server = SchoolServer()

    override fun before() {
        // The server starts first because its base URL is only known once it runs.
        server.start()
        System.setProperty("skulex.baseUrl", server.baseUrl)
    }

    override fun after() {
        server.stop()
        // Cleared so later tests do not pick up this server's old address.
        System.clearProperty("skulex.baseUrl")
    }
}

/** Saves what the rule's activity shows as target/screenshots/[name].png and returns the file. */
fun AndroidComposeTestRule<*, out ComponentActivity>.screenshot(name: String): File {
    // Waiting for idle lets pending composition and layout finish before drawing.
    waitForIdle()
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return File("target/screenshots/$name.png").apply {
        // The path always has a parent, so parentFile is non-null. PNG is lossless and ignores the
        // quality value.
        parentFile.mkdirs()
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * A screen test with the real repository: the school-server stand-in on loopback, a compose rule
 * on a bare ComponentActivity, and the session logged out after each test.
 */
abstract class StandInScreenTest {
    val server = StandInServer()
    val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Order: the server is outermost, then the activity registration, then the compose rule.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(withComponentActivity(rule))

    /**
     * Lazy because rule.activity exists only once the rule has started, that is, inside a test.
     */
    val repo by lazy { SkulexRepository(rule.activity) }

    @After
    fun logout() = runBlocking { repo.logout() }

    /**
     * A refused login throws and fails the test.
     */
    fun login(school: String, username: String, password: String, role: String): CachedUserProfile =
        runBlocking { repo.login(school, username, password, role).getOrThrow() }

    /** Waits until [text] shows, at least [count] times. */
    fun waitForText(text: String, count: Int = 1) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().size >= count }
}
