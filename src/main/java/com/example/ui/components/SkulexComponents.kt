/*
 * Shared top bar pieces: a white logout icon, and a maroon TopAppBar. Its back and logout buttons
 * appear only when their callbacks are non-null, while the language toggle is always shown.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.example.R
import com.example.ui.theme.SkulexMaroonPrimary

@Composable
fun LogoutIcon() {
    // The description comes from R.string.logout so screen readers can announce it. The explicit
    // white tint is needed because the bar's colors set no action icon color.
    Icon(Icons.Default.ExitToApp, contentDescription = stringResource(R.string.logout), tint = Color.White)
}

/**
 * The bar over every screen: back (tag "back") where the screen has [onBack], the title, the
 * language toggle, and [LogoutIcon] where the screen has [onLogout].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SkulexTopBar(title: String, onToggleLanguage: () -> Unit, onBack: (() -> Unit)? = null, onLogout: (() -> Unit)? = null) {
    // Only the container, title and navigation icon colors are set here, so action content sets
    // its own white color.
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            if (onBack != null) {
                // The "back" test tag lets UI tests find this button; onBack itself runs on click.
                IconButton(onClick = onBack, modifier = Modifier.testTag("back")) {
                    // The AutoMirrored arrow flips to point the other way in right-to-left
                    // layouts.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        },
        actions = {
            TextButton(onClick = onToggleLanguage) { Text(stringResource(R.string.switch_language), color = Color.White) }
            if (onLogout != null) IconButton(onClick = onLogout) { LogoutIcon() }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = SkulexMaroonPrimary,
            titleContentColor = Color.White,
            navigationIconContentColor = Color.White
        )
    )
}
