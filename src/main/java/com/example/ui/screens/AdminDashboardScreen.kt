package com.example.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.runtime.Composable
import com.example.R
import com.example.data.local.entity.CachedUserProfile

/** The admin's home (also shown for any role the app does not know): the way into notices. */
@Composable
fun AdminDashboardScreen(
    user: CachedUserProfile,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onOpenNotices: () -> Unit,
    onLogout: () -> Unit
) {
    val tiles = listOf(facilityTile(R.string.notice_board, Icons.Default.Notifications, onOpenNotices))
    DashboardScaffold(R.string.role_admin, user, onToggleLanguage, onLogout, tiles)
}
