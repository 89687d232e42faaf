/*
 * Builds the app's navigation graph as a NavHost. Its start route depends on whether a cached user
 * exists, and the dashboard route picks one of four dashboard screens by role. Feature routes are
 * reached through the dashboard callbacks, and each one pops the back stack on back. Routine,
 * fees, notices and the marks roster are hoisted into parameters, so screens show whatever the
 * caller holds, and marks edits travel back up through onUpdateMarksRoster. Routes are written as
 * string literals rather than read from SkulexRoutes.
 */
package com.example.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.example.data.local.entity.CachedNoticeEntity
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.FeeInvoiceItem
import com.example.data.remote.model.RoutinePeriodItem
import com.example.data.remote.model.StudentItem
import com.example.data.remote.model.SubjectMarksEntry
import com.example.SkulexApp
import com.example.data.repository.SkulexRepository
import com.example.ui.screens.AdminDashboardScreen
import com.example.ui.screens.AttendanceEntryScreen
import com.example.ui.screens.FeesPaymentScreen
import com.example.ui.screens.NoticeBoardScreen
import com.example.ui.screens.ParentDashboardScreen
import com.example.ui.screens.RoutineScreen
import com.example.ui.screens.StudentAdmitCardScreen
import com.example.ui.screens.StudentAttendanceTrackerScreen
import com.example.ui.screens.StudentDashboardScreen
import com.example.ui.screens.StudentResultScreen
import com.example.ui.screens.TeacherDashboardScreen
import com.example.ui.screens.TeacherMarksEntryScreen

/**
 * Draws nothing for the given entry. Its receiver and parameter match the shape of a composable
 * destination's content lambda.
 */
@Composable
fun AnimatedContentScope.EmptyComposableDestination(entry: NavBackStackEntry) {
    // Destination without visual content
}

/**
 * navController defaults to a remembered controller, so a caller that must navigate from outside
 * the graph has to pass its own.
 */
@Composable
fun SkulexNavGraph(
    navController: NavHostController = rememberNavController(),
    user: CachedUserProfile?,
    repository: SkulexRepository,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    studentsList: List<StudentItem>,
    marksRoster: List<SubjectMarksEntry>,
    todayRoutine: List<RoutinePeriodItem>,
    noticesList: List<CachedNoticeEntity> = emptyList(),
    feesList: List<FeeInvoiceItem>,
    onUpdateMarksRoster: (List<SubjectMarksEntry>) -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier
) {
    // For example, a null user starts at "login"; any cached user starts at "dashboard".
    val startDestination = if (user != null) "dashboard" else "login"

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ) {
        // --- Login Screen ---
        composable("login") {
            // The login route hosts SkulexApp with no arguments or callbacks, so nothing in this
            // graph navigates away from it.
            SkulexApp()
        }

        // --- Main Dashboard Controller ---
        composable("dashboard") {
            // With no user, the dashboard route composes nothing.
            if (user != null) {
                // The role is uppercased before matching, so "parent" becomes "PARENT" and opens
                // the parent dashboard. ADMIN and SUPERADMIN share the admin screen. Any other
                // role, including a blank one, falls through to the student dashboard.
                when (user.role.uppercase()) {
                    "TEACHER" -> TeacherDashboardScreen(
                        user = user,
                        routine = todayRoutine,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                        onOpenAttendance = { navController.navigate("attendance_entry") },
                        onOpenMarksEntry = { navController.navigate("marks_entry") },
                        onOpenRoutine = { navController.navigate("class_routine") },
                        onOpenNotices = { navController.navigate("notice_board") },
                        onLogout = onLogout
                    )
                    "ADMIN", "SUPERADMIN" -> AdminDashboardScreen(
                        user = user,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                        onOpenNotices = { navController.navigate("notice_board") },
                        onLogout = onLogout
                    )
                    "PARENT" -> ParentDashboardScreen(
                        user = user,
                        currentLanguage = currentLanguage,
                        onToggleLanguage = onToggleLanguage,
                        onViewResults = { navController.navigate("student_results") },
                        onViewFees = { navController.navigate("fees_payment") },
                        onLogout = onLogout
                    )
                    else -> {
                        // Default student fallback container
                        StudentDashboardScreen(
                            user = user,
                            routine = todayRoutine,
                            fees = feesList,
                            currentLanguage = currentLanguage,
                            onToggleLanguage = onToggleLanguage,
                            onViewResults = { navController.navigate("student_results") },
                            onViewAdmitCard = { navController.navigate("student_admit_card") },
                            onViewFees = { navController.navigate("fees_payment") },
                            onViewRoutine = { navController.navigate("class_routine") },
                            onViewNotices = { navController.navigate("notice_board") },
                            onViewAttendance = { navController.navigate("attendance_tracker") },
                            onLogout = onLogout
                        )
                    }
                }
            }
        }

        // --- Attendance Screens ---
        composable("attendance_tracker") {
            // The tracker is shown only for a non-null user; otherwise this route stays blank.
            if (user != null) {
                StudentAttendanceTrackerScreen(
                    user = user,
                    repository = repository,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { navController.popBackStack() }
                )
            }
        }

        composable("attendance_entry") {
            // Unlike the tracker, this screen receives user as it is, possibly null.
            AttendanceEntryScreen(
                user = user,
                repository = repository,
                currentLanguage = currentLanguage,
                onToggleLanguage = onToggleLanguage,
                onBack = { navController.popBackStack() }
            )
        }

        // --- Student Nav Screens ---
        composable("student_results") {
            // The result screen also gets the nullable user directly and no repository.
            StudentResultScreen(
                user = user,
                currentLanguage = currentLanguage,
                onToggleLanguage = onToggleLanguage,
                onBack = { navController.popBackStack() }
            )
        }

        composable("student_admit_card") {
            // The admit card needs a non-null user, like the tracker.
            if (user != null) {
                StudentAdmitCardScreen(
                    user = user,
                    currentLanguage = currentLanguage,
                    onToggleLanguage = onToggleLanguage,
                    onBack = { navController.popBackStack() }
                )
            }
        }

        composable("fees_payment") {
            // The fees screen receives only the hoisted feesList, so it shows exactly what the
            // caller supplied, with no user or repository.
            FeesPaymentScreen(
                list = feesList,
                currentLanguage = currentLanguage,
                onToggleLanguage = onToggleLanguage,
                onBack = { navController.popBackStack() }
            )
        }

        composable("class_routine") {
            // The routine screen gets the same todayRoutine list that the teacher and student
            // dashboards receive.
            RoutineScreen(
                schedule = todayRoutine,
                currentLanguage = currentLanguage,
                onToggleLanguage = onToggleLanguage,
                onBack = { navController.popBackStack() }
            )
        }

        composable("notice_board") {
            // noticesList defaults to empty, so the board shows nothing unless the caller passes
            // notices.
            NoticeBoardScreen(
                notices = noticesList,
                currentLanguage = currentLanguage,
                onToggleLanguage = onToggleLanguage,
                onBack = { navController.popBackStack() }
            )
        }

        // --- Teacher UI Routines ---
        composable("marks_entry") {
            // The caller owns the roster: edits go out through onUpdateMarksRoster, and the
            // updated list returns here as marksRoster on the next composition.
            TeacherMarksEntryScreen(
                user = user,
                repository = repository,
                marksData = marksRoster,
                currentLanguage = currentLanguage,
                onToggleLanguage = onToggleLanguage,
                onMarksChanged = onUpdateMarksRoster,
                onBack = { navController.popBackStack() }
            )
        }
    }
}
