/*
 * Holds the three colours the teacher's marks card uses, taken from the theme's palette, so the
 * card picks each colour by its role on the card and not by its shade.
 */
package com.example.ui.screens

import androidx.compose.ui.graphics.Color
import com.example.ui.theme.SkulexGoldLight
import com.example.ui.theme.SkulexMaroonDark
import com.example.ui.theme.SkulexMaroonPrimary

/**
 * Colours of the teacher's marks card: the status box that stands for a held record
 * ([colorBxBg], its text and icon [colorBxText]) and the grade entry box ([cardGrd], under white
 * text).
 */
object TeacherColors {
    val colorBxBg: Color = SkulexGoldLight
    val colorBxText: Color = SkulexMaroonDark
    val cardGrd: Color = SkulexMaroonPrimary
}
