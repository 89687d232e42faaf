/*
 * Internal value holding a key, label, numeric limit and text value, compared by content.
 */
package com.example.ui.screens

internal data class MarksComponentDef(
    val key: String,
    val label: String,
    val limit: Double,
    val value: String
)
