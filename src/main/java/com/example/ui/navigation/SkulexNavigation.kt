package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Callable only inside an AnimatedContentScope; it draws nothing for its route.
 */
@Composable
fun AnimatedContentScope.EmptyComposableDestination(entry: NavBackStackEntry) {
    // Destination without visual content
}
