/*
 * Renders LogoutIcon on a black box inside an activity. It checks the logout string and the icon's
 * content description. It then draws the whole window into a bitmap, crops it to the icon's
 * bounds, saves it as a PNG and asserts that at least one pixel is pure white. The native graphics
 * mode is what lets view.draw produce real pixels.
 */
package com.example.ui.components

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import com.example.R
import com.example.withComponentActivity
import java.io.File
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogoutIconTest {
    val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val chain: RuleChain = withComponentActivity(rule)

    @Test
    fun logoutIconShowsItsLabelAndDrawsWhite() {
        rule.setContent { Box(Modifier.background(Color.Black)) { LogoutIcon() } }

        assertEquals("Logout", rule.activity.getString(R.string.logout))
        val node = rule.onNodeWithContentDescription("Logout").fetchSemanticsNode()

        // Waiting for idle lets layout and drawing finish, so the decor view has its final size
        // before it is drawn.
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val window = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(window))
        val b = node.boundsInWindow
        // The semantics bounds are float pixels in window coordinates. They are rounded to crop
        // the icon's area out of the window bitmap.
        val icon = Bitmap.createBitmap(window, b.left.roundToInt(), b.top.roundToInt(),
            b.width.roundToInt(), b.height.roundToInt())
        val png = File("target/screenshots/logout-icon.png").apply { parentFile.mkdirs() }
        png.outputStream().use { icon.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val pixels = IntArray(icon.width * icon.height)
        icon.getPixels(pixels, 0, icon.width, 0, 0, icon.width, icon.height)
        // Because the background is black, any exactly white pixel must belong to the glyph.
        assertTrue("the white glyph is drawn", pixels.any { it == android.graphics.Color.WHITE })
        // A file longer than 100 bytes shows that the PNG holds real image data.
        assertTrue(png.length() > 100)
    }
}
