/*
 * Robolectric tests that render each student-facing screen in SkulexTheme with English texts and
 * check what it shows for accounts signed in through the inherited login helper. Screens that load
 * their own data (results, attendance tracker) are awaited with waitForTag before any assertion or
 * click. Screens that take data fetched beforehand with runBlocking (fees, routine), or built in
 * the test (notices), can be queried at once.
 */
package com.example.ui.screens

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.StandInScreenTest
import com.example.data.local.entity.CachedNoticeEntity
import com.example.data.repository.getStudentFees
import com.example.data.repository.getTodayRoutine
import com.example.screenshot
import com.example.ui.theme.SkulexTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The student's screens with the real repository, against the school-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StudentScreensTest : StandInScreenTest() {

    /**
     * Polls for up to 10 s until some node tagged [tag] has a text exactly equal to [text].
     * Several nodes may share the tag, and a timeout throws and fails the test.
     */
    private fun waitForTag(tag: String, text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithTag(tag).fetchSemanticsNodes().any { hasText(text).matches(it) }
    }

    @Test
    fun resultsChoosingTheOtherExamShowsItsMarksheet() {
        val student = login("ABV7", "student01", "learn149", "student")
        rule.setContent { SkulexTheme("en") { StudentResultScreen(student, "en", {}, {}) } }

        // Waiting for the first exam's marksheet proves it is shown before any choice, and it
        // holds the click until the results have loaded.
        waitForTag("marksheet_exam", "1 Terminal Assessment")
        rule.onNodeWithText("ANITA SEN").assertExists()
        rule.onNodeWithText("3 Terminal Assessment").performClick()
        waitForTag("marksheet_exam", "3 Terminal Assessment")
        rule.onNodeWithTag("marksheet_total").assertTextEquals("0 / 300")
        rule.screenshot("student-results")
    }

    @Test
    fun resultsRefusedByTheServerShowItsMessage() {
        // A teacher has neither a student record nor a ward, so the results request is expected to
        // be refused and only the refusal text to appear.
        val teacher = login("ABV7", "teacher01", "teach150", "teacher")
        rule.setContent { SkulexTheme("en") { StudentResultScreen(teacher, "en", {}, {}) } }

        waitForTag("refusal", "Information not allowed")
        rule.onAllNodesWithTag("marksheet_exam").assertCountEquals(0)
    }

    @Test
    fun feesPayingAnInvoiceMarksItPaidAndShowsTheReceipt() {
        val student = login("ABV7", "student01", "learn149", "student")
        val fees = runBlocking { repo.getStudentFees(student.schoolCode, student.uid) }
        rule.setContent { SkulexTheme("en") { FeesPaymentScreen(fees, "en", {}, {}) } }

        // onNodeWithText fails unless exactly one node matches, so there is one Pay Now before the
        // click. After it, two PAID texts and no Pay Now remain.
        rule.onNodeWithText("Pay Now").performClick()
        waitForText("Payment Receipt")
        rule.onAllNodesWithText("PAID").assertCountEquals(2)
        rule.onAllNodesWithText("Pay Now").assertCountEquals(0)
    }

    @Test
    fun trackerSwitchingTheMonthChangesTheSummary() {
        val student = login("ABV7", "student01", "learn149", "student")
        rule.setContent { SkulexTheme("en") { StudentAttendanceTrackerScreen(student, repo, "en", {}, {}) } }

        // The opening month's summary is awaited first, so the month click is not made while the
        // screen is still loading.
        waitForTag("present_days", "5")
        rule.onNodeWithText("August").performClick()
        waitForTag("present_days", "23")
        rule.onNodeWithTag("holidays_weekend").assertTextEquals("7")
        rule.onNodeWithText("August 2026").assertExists()
    }

    @Test
    fun admitCardShowsTheStudentsDetails() {
        val student = login("ABV7", "student01", "learn149", "student")
        rule.setContent { SkulexTheme("en") { StudentAdmitCardScreen(student, "en", {}, {}) } }

        // Each text must match exactly one node, so a value repeated on the card would fail.
        listOf("Sunrise Model School", "ANITA SEN", "149", "VII / A", "1").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun routineMarksOnlyTheCurrentPeriod() {
        val routine = runBlocking { repo.getTodayRoutine() }
        rule.setContent { SkulexTheme("en") { RoutineScreen(routine, "en", {}, {}) } }

        // Exactly one row carries the selected state, and that row holds English Grammar.
        rule.onAllNodes(isSelected()).assertCountEquals(1)
        rule.onNode(isSelected()).assert(hasAnyDescendant(hasText("English Grammar")))
        rule.onNodeWithText("Now").assertExists()
    }

    @Test
    fun noticeBoardShowsTheNewestNoticeFirst() {
        // The notices are given as 20 Sep, 12 Nov, 05 Oct. Newest first is 12 Nov, 05 Oct, 20 Sep,
        // while sorting the date strings downwards would give 20 Sep, 12 Nov, 05 Oct, so the
        // screen must order notices by the parsed date.
        val notices = listOf("20 Sep 2026" to "Sports day", "12 Nov 2026" to "Winter uniform", "05 Oct 2026" to "Puja holidays")
            .map { (date, title) -> CachedNoticeEntity(title, title, "-", date, "General", "NORMAL") }
        rule.setContent { SkulexTheme("en") { NoticeBoardScreen(notices, "en", {}, {}) } }

        // Titles are read in tree order, which follows their order on screen, and joinToString
        // turns each node's text list into one string.
        val titles = rule.onAllNodesWithTag("notice_title").fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
        assertEquals(listOf("Winter uniform", "Puja holidays", "Sports day"), titles)
    }
}
