/*
 * Builds the parent's home on the shared DashboardScaffold with two tiles, results and fees, each
 * passing its click straight to a navigation callback. Unlike the student home, it passes no extra
 * content block.
 */
package com.example.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import com.example.R
import com.example.data.local.entity.CachedUserProfile

/** The parent's home: who is logged in, and the ways into the child's results and fees. */
@Composable
fun ParentDashboardScreen(
    user: CachedUserProfile,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onViewResults: () -> Unit,
    onViewFees: () -> Unit,
    onLogout: () -> Unit
) {
    val tiles = listOf(
        facilityTile(R.string.my_results, Icons.Default.Star, onViewResults),
        facilityTile(R.string.fees_dues, Icons.Default.ShoppingCart, onViewFees)
    )
    DashboardScaffold(R.string.role_parent, user, onToggleLanguage, onLogout, tiles)
}
