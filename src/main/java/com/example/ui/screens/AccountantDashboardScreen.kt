package com.example.ui.screens

import androidx.compose.runtime.Composable
import com.example.R
import com.example.data.local.entity.CachedUserProfile

/** The accountant's home: who is logged in; the role has no screens of its own. */
@Composable
fun AccountantDashboardScreen(
    user: CachedUserProfile,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onLogout: () -> Unit
) {
    DashboardScaffold(R.string.role_accountant, user, onToggleLanguage, onLogout, tiles = emptyList())
}
