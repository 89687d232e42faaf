/*
 * Bundles a title, icon, accent color and description into one value compared by content.
 */
package com.example.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class HomeFacilityItem(
    val title: String,
    val icon: ImageVector,
    val accentColor: Color,
    val description: String,
)
