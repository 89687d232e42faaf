package com.example

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import stubs.server.SchoolServer

/** The app's manifest declares no bare ComponentActivity: register one, then run [rule]. */
fun withComponentActivity(rule: TestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}).around(rule)

/** The school-server stand-in on a free loopback port, with `skulex.baseUrl` pointing at it. */
class StandInServer : ExternalResource() {
    val server = SchoolServer()

    override fun before() {
        server.start()
        System.setProperty("skulex.baseUrl", server.baseUrl)
    }

    override fun after() {
        server.stop()
        System.clearProperty("skulex.baseUrl")
    }
}

/** Saves what the rule's activity shows as target/screenshots/[name].png and returns the file. */
fun AndroidComposeTestRule<*, out ComponentActivity>.screenshot(name: String): File {
    waitForIdle()
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return File("target/screenshots/$name.png").apply {
        parentFile.mkdirs()
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
