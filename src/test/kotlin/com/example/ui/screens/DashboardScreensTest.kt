/*
 * Checks each role's dashboard. Every callback is built by call, which records a tile name in
 * calls. checkDashboard asserts the header texts, taps every tile, then the language toggle, then
 * logout, and compares the recorded names with the expected order. The users come from logins
 * against the server, so the names and the school come from its data. The session-driven student
 * dashboard follows activeUserFlow, which lets the profile test see edits applied to the cached
 * user and a password reset applied on the server.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.StandInScreenTest
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.FeeInvoiceItem
import com.example.data.remote.model.RoutinePeriodItem
import com.example.data.repository.getStudentFees
import com.example.data.repository.getTodayRoutine
import com.example.screenshot
import com.example.ui.theme.SkulexTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardScreensTest : StandInScreenTest() {
    /**
     * Shared by every callback and cleared at the start of each checkDashboard, so only the
     * current dashboard's taps are compared.
     */
    private val calls = mutableListOf<String>()

    /**
     * Each call returns a new lambda that appends the name, so a callback wired to the wrong slot
     * shows up as a wrong name in calls.
     */
    private fun call(name: String): () -> Unit = { calls += name }

    /** Checks the header, then taps every tile, the language toggle and logout in turn. */
    private fun checkDashboard(name: String, role: String, vararg tiles: String) {
        // the role also titles the parent's, accountant's and admin's top bar
        listOf(name, role, "Sunrise Model School").forEach { rule.onAllNodesWithText(it).onFirst().assertExists() }
        calls.clear()
        // Matching the text together with a click action skips plain labels that share a tile's
        // text. Scrolling first reaches tiles lower on the screen.
        tiles.forEach { rule.onNode(hasText(it) and hasClickAction()).performScrollTo().performClick() }
        // The toggle is found by its Bengali label while the screen is shown in English.
        rule.onNodeWithText("বাংলা").performClick()
        rule.onNodeWithContentDescription("Logout").performClick()
        // The order must match: the tiles as passed, then language, then logout.
        assertEquals(tiles.toList() + listOf("language", "logout"), calls)
    }

    @Composable
    private fun Student(user: CachedUserProfile, routine: List<RoutinePeriodItem>, fees: List<FeeInvoiceItem>) =
        StudentDashboardScreen(user, routine, fees, "en", call("language"), call("My Results"), call("Admit Card"),
            call("Fees & Dues"), call("Class Routine"), call("Notice Board"), call("Attendance Tracker"), call("logout"))

    /** The student dashboard of whoever the session holds, as the app root hosts it. */
    private fun showSessionStudent() = rule.setContent {
        val user by repo.activeUserFlow.collectAsState(initial = null)
        // Nothing is shown until the flow yields a user, so callers wait for the name to appear.
        SkulexTheme("en") { user?.let { Student(it, emptyList(), emptyList()) } }
    }

    @Test
    fun teacherDashboardShowsTodaysRoutineAndOpensItsScreens() {
        val user = login("ABV7", "teacher01", "teach150", "teacher")
        val routine = runBlocking { repo.getTodayRoutine() }
        rule.setContent {
            SkulexTheme("en") {
                TeacherDashboardScreen(user, routine, "en", call("language"), call("Take Attendance"), call("Marks Entry"),
                    call("Class Routine"), call("Notice Board"), call("logout"))
            }
        }
        rule.onNodeWithText("Today's Schedule").assertExists()
        rule.onNodeWithText(routine.first().subjectName).assertExists()
        checkDashboard("R.KUMAR", "Teacher", "Take Attendance", "Marks Entry", "Class Routine", "Notice Board")
    }

    @Test
    fun studentDashboardShowsRoutineAndFeesAndOpensItsScreens() {
        val user = login("ABV7", "student01", "learn149", "student")
        val routine = runBlocking { repo.getTodayRoutine() }
        val fees = runBlocking { repo.getStudentFees(user.schoolCode, user.uid) }
        rule.setContent { SkulexTheme("en") { Student(user, routine, fees) } }
        rule.screenshot("student-dashboard")
        rule.onNodeWithText(routine.first().subjectName).assertExists()
        rule.onNodeWithText(fees.first().feeType).assertExists()
        checkDashboard("ANITA SEN", "Student", "My Results", "Admit Card", "Fees & Dues", "Class Routine",
            "Notice Board", "Attendance Tracker")
    }

    @Test
    fun parentAccountantAndAdminDashboardsShowTheUserAndOpenTheirScreens() {
        val parent = login("ABV7", "parent01", "home151", "parent")
        val accountant = login("ABV7", "accounts01", "fees152", "accountant")
        val admin = login("ABV7", "admin01", "admin153", "admin")
        // Changing this state swaps the dashboard within one composition, since setContent can be
        // called only once per test.
        val shown = mutableStateOf("parent")
        rule.setContent {
            SkulexTheme("en") {
                when (shown.value) {
                    "parent" -> ParentDashboardScreen(parent, "en", call("language"), call("My Results"), call("Fees & Dues"), call("logout"))
                    "accountant" -> AccountantDashboardScreen(accountant, "en", call("language"), call("logout"))
                    else -> AdminDashboardScreen(admin, "en", call("language"), call("Notice Board"), call("logout"))
                }
            }
        }
        checkDashboard("ANIL SEN", "Parent", "My Results", "Fees & Dues")
        shown.value = "accountant"
        // Waits for the new dashboard to recompose before checking it.
        waitForText("S.DAS")
        checkDashboard("S.DAS", "Accountant")
        shown.value = "admin"
        waitForText("P.ROY")
        checkDashboard("P.ROY", "Admin", "Notice Board")
    }

    @Test
    fun refreshingFeesShowsTheServersInvoices() {
        val user = login("ABV7", "student01", "learn149", "student")
        // the sample invoices given for a student the server does not know, which the server's list replaces
        val demo = runBlocking { repo.getStudentFees(user.schoolCode, 4107) }
        rule.setContent { SkulexTheme("en") { Student(user, emptyList(), demo) } }
        // A sample invoice title is on screen before the refresh.
        rule.onNodeWithText("Half-Yearly Exam Fee 2026").assertExists()

        rule.onNodeWithText("Refresh").performScrollTo().performClick()
        // Refresh replaces the sample list, so the test waits until the sample title is gone
        // before checking the server's invoices.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Half-Yearly Exam Fee 2026").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Tuition Fee (October 2026)").assertExists()
        rule.onNodeWithText("Tuition Fee (September 2026)").assertExists()
        listOf("UNPAID", "PAID").forEach { rule.onNodeWithText(it).assertExists() }
    }

    /** Opens the editor, types the fields and [password] (if any), saves, and waits for the saved profile. */
    private fun editProfile(name: String, fatherName: String, password: String) {
        rule.onNodeWithText("Edit Profile").performScrollTo().performClick()
        listOf("Name" to name, "Father's name" to fatherName, "Gender" to "Female", "Date of birth" to "2012-04-01",
            "Contact number" to "9830000000", "Picture link" to "content://avatar/149", "New password (leave empty to keep)" to password)
            .forEach { (label, value) -> rule.onNodeWithText(label).performScrollTo().performTextReplacement(value) }
        rule.onNodeWithText("Save").performScrollTo().performClick()
        // The editor closes after saving, so the Save button disappearing marks the save as done.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Save").fetchSemanticsNodes().isEmpty() }
        waitForText("Father's name: $fatherName")
        rule.onNodeWithText(name).assertExists()
    }

    @Test
    fun profileSavesAndResetsThePasswordOnlyWhenOneIsTyped() {
        login("ABV7", "student01", "learn149", "student")
        showSessionStudent()
        waitForText("ANITA SEN")

        // An empty password keeps the old one in force, which the login with it a few lines later
        // confirms.
        editProfile("ANITA S. SEN", "ANIL SEN", password = "")
        rule.onNodeWithText("Date of birth: 2012-04-01").assertExists()
        // The picture link typed into the form is stored on the cached user.
        assertEquals("content://avatar/149", runBlocking { repo.activeUserFlow.first()!!.avatarUrl })
        // After this login, the dashboard is expected to show the original name again, which the
        // wait on the next line relies on.
        assertEquals(149, login("ABV7", "student01", "learn149", "student").uid)

        waitForText("ANITA SEN")
        editProfile("ANITA SEN", "ANIL KUMAR SEN", password = "fresh-149")
        // A typed password is reset on the server, so the new password logs in and the old one is
        // refused.
        assertEquals(149, login("ABV7", "student01", "fresh-149", "student").uid)
        // the server now refuses the old password
        assertTrue(runBlocking { repo.login("ABV7", "student01", "learn149", "student") }.isFailure)
    }
}
