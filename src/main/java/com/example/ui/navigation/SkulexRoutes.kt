/*
 * Route strings kept as constants. Their values must stay equal to the literals SkulexNavGraph
 * registers, since that graph does not read these constants.
 */
package com.example.ui.navigation

/**
 * Navigation route names.
 */
object SkulexRoutes {
    const val LOGIN = "login"

    const val DASHBOARD = "dashboard"

    const val ATTENDANCE_ENTRY = "attendance_entry"
    const val ATTENDANCE_TRACKER = "attendance_tracker"
    const val STUDENT_RECORDS = "student_records"

    const val MARKS_ENTRY = "marks_entry"
    const val STUDENT_RESULTS = "student_results"
    const val ADMIT_CARD = "student_admit_card"

    const val FEES_PAYMENT = "fees_payment"
    const val CLASS_ROUTINE = "class_routine"
    const val STAFF_MANAGEMENT = "staff_management"
    const val NOTICE_BOARD = "notice_board"
}
