/*
 * Builds the teacher's home by giving the shared DashboardScaffold four navigation tiles and a
 * body with today's schedule. Each tile only calls the callback it was given, so navigation stays
 * with the caller.
 */
package com.example.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.runtime.Composable
import com.example.R
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.RoutinePeriodItem

/**
 * The teacher's home: who is logged in, the ways into attendance, marks entry, the class routine
 * and the notice board, and today's [routine].
 */
@Composable
fun TeacherDashboardScreen(
    user: CachedUserProfile,
    routine: List<RoutinePeriodItem>,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onOpenAttendance: () -> Unit,
    onOpenMarksEntry: () -> Unit,
    onOpenRoutine: () -> Unit,
    onOpenNotices: () -> Unit,
    onLogout: () -> Unit
) {
    // Tiles are listed in display order. Each one pairs a string resource and an icon with the
    // callback that runs on tap.
    val tiles = listOf(
        facilityTile(R.string.take_attendance, Icons.Default.CheckCircle, onOpenAttendance),
        facilityTile(R.string.marks_entry, Icons.Default.Edit, onOpenMarksEntry),
        facilityTile(R.string.class_routine, Icons.Default.DateRange, onOpenRoutine),
        facilityTile(R.string.notice_board, Icons.Default.Notifications, onOpenNotices)
    )
    // The scaffold gets the title, the user, the language toggle, logout and the tiles, and it
    // shows the routine as its body.
    DashboardScaffold(R.string.teacher_dashboard, user, onToggleLanguage, onLogout, tiles) {
        TodaySchedule(routine)
    }
}
