package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.example.R

/**
 * The tint is always white whatever the theme; screen readers announce the logout label.
 */
@Composable
fun LogoutIcon() {
    Icon(Icons.Default.ExitToApp, contentDescription = stringResource(R.string.logout), tint = Color.White)
}
