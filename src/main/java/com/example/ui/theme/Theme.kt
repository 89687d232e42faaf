/*
 * Defines the brand colours and a theme wrapper that applies them. The wrapper also forces the
 * chosen language on everything composed inside it, by swapping in a context and configuration
 * built for that locale.
 */
package com.example.ui.theme

import android.content.res.Configuration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import java.util.Locale

/**
 * The teacher card reaches these through TeacherColors, and the rest of the app through the colour
 * scheme below.
 */
val SkulexMaroonPrimary = Color(0xFF800020)
val SkulexMaroonDark = Color(0xFF5A0016)
val SkulexGoldLight = Color(0xFFF7E8B5)
val SkulexTextDark = Color(0xFF1F1A1C)
val SkulexTextMuted = Color(0xFF6E6468)

/**
 * The app's colours, and its strings in [currentLanguage] ("en" or "bn"): the resources of
 * everything inside come from `values` or `values-bn`, whatever the device's locale.
 */
@Composable
fun SkulexTheme(currentLanguage: String, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val base = LocalConfiguration.current
    // Copying base leaves the shared configuration untouched. The copy is rebuilt only when the
    // device configuration or the language changes.
    val configuration = remember(base, currentLanguage) {
        Configuration(base).apply { setLocale(Locale(currentLanguage)) }
    }
    // Resources read through this context resolve against the chosen locale.
    val localized = remember(context, configuration) { context.createConfigurationContext(configuration) }
    // Both locals are replaced, so any composable reading either one sees the chosen language.
    CompositionLocalProvider(LocalContext provides localized, LocalConfiguration provides configuration) {
        // Only primary and secondary are set; every other colour role keeps the light scheme's
        // defaults.
        MaterialTheme(
            colorScheme = lightColorScheme(primary = SkulexMaroonPrimary, secondary = SkulexMaroonDark),
            content = content
        )
    }
}
