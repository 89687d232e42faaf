/*
 * Logs in as a teacher, shows AttendanceEntryScreen and types in the year, then uses the helpers
 * in order. openAs opens the screen, openRoster picks the class, section and date, and tapAndWait
 * toggles one student and waits for the new status in its content description. The tests check
 * that each toggle reaches the server immediately and that a draft records every student. They
 * also check that a teacher without access sees the refusal and that a toggle the server never
 * receives leaves the status unchanged.
 */
package com.example.ui.screens

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.StandInScreenTest
import com.example.data.repository.fetchStdAttendanceRecords
import com.example.screenshot
import com.example.ui.theme.SkulexTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AttendanceEntryScreenTest : StandInScreenTest() {
    private fun openAs(school: String, username: String, password: String) {
        val user = login(school, username, password, "teacher")
        rule.setContent { SkulexTheme("en") { AttendanceEntryScreen(user, repo, "en", {}, {}) } }
        rule.onNodeWithTag("access_year").performTextReplacement("2026")
    }

    /** Picks VII / A and [date] for 2026, and waits for the roster. */
    private fun openRoster(date: String) {
        waitForText("VII")
        rule.onNodeWithText("VII").performClick()
        rule.onNodeWithText("A").performClick()
        rule.onNodeWithTag("attendance_date").performTextReplacement(date)
        // 4221 is the last student on the roster, so its toggle appearing means the roster has
        // loaded.
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("attendance_4221_toggle").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun tapAndWait(sid: String, shows: String) {
        rule.onNodeWithTag("attendance_${sid}_toggle").performClick()
        // The tap is handled asynchronously, so the helper waits until the toggle's content
        // description shows the expected status.
        rule.waitUntil(10_000) {
            rule.onAllNodesWithTag("attendance_${sid}_toggle").fetchSemanticsNodes()
                .any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(shows) }
        }
    }

    @Test
    fun teacherMarksTwoStudentsSavesADraftAndSubmits() {
        openAs("ABV7", "teacher01", "teach150")
        openRoster("2026-12-14")

        tapAndWait("4219", "Present")
        tapAndWait("4220", "Present")
        // A second tap on 4220 moves it from Present to Absent.
        tapAndWait("4220", "Absent")
        val onServer = runBlocking { repo.fetchStdAttendanceRecords("ABV7", "150", "VII", "2026", "A", "2026-12-14") }
        // The server already holds each tap before any submit: P, A, and nothing for the untouched
        // 4221.
        assertEquals(listOf("P", "A", ""), onServer.students.map { it.atd })
        // The untouched student still displays Absent, even though the server holds no status for
        // it.
        rule.onNodeWithTag("attendance_4221_toggle").assertContentDescriptionEquals("Absent")

        rule.onNodeWithText("Save Draft").performClick()
        waitForText("Attendance draft saved")
        val drafts = runBlocking { repo.attendanceDraftsFlow.first() }
        // The draft lists every student, and 4221 has an empty status and remark.
        assertTrue(drafts.any { it.date == "2026-12-14" && it.recordsJson == "4219:P:;4220:A:;4221::" })

        rule.onNodeWithText("Submit Attendance").performClick()
        waitForText("Attendance saved")
        rule.screenshot("attendance-entry")
    }

    @Test
    fun teacherWithoutAttendanceAccessSeesTheRefusal() {
        openAs("TCI4", "teacher31", "teach31")

        waitForText("You are not given access for Attendance")
        assertTrue(rule.onAllNodesWithText("VII").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aToggleTheServerNeverGetsKeepsTheStatusAndShowsTheFailure() {
        openAs("ABV7", "teacher01", "teach150")
        openRoster("2026-12-14")
        // Stopping the server after the roster has loaded makes the next toggle's request fail.
        server.server.stop()

        rule.onNodeWithTag("attendance_4219_toggle").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("attendance_message").fetchSemanticsNodes().isNotEmpty() }
        // The failed toggle leaves 4219 at Absent instead of switching it to Present.
        rule.onNodeWithTag("attendance_4219_toggle").assertContentDescriptionEquals("Absent")
    }
}
