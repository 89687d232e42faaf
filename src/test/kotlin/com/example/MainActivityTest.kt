/*
 * Drives the whole app from its launch activity against a local SchoolServer: login, school
 * lookup, each role's dashboard, password reset and the language switch. Each test finds controls
 * by their string resources, types into labelled fields and waits up to ten seconds for the
 * expected text, so it checks what the user sees. The server rule wraps the activity rule, and the
 * session is logged out after each test, so every test starts on the login screen.
 */
package com.example

import android.content.res.Configuration
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.data.repository.SkulexRepository
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app as it starts: MainActivity on the stand-in server, driven through the screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = StandInServer()
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The server is the outer rule, so it starts and sets its base-URL property before the
     * activity launches, and it stops only after the activity closes.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(rule)

    /**
     * Logs out through a repository on the test's activity, so a stored session cannot open the
     * next test on a dashboard.
     */
    @After
    fun endSession() = runBlocking { SkulexRepository(rule.activity).logout() }

    /**
     * Reads strings from the activity, so they follow its current resources.
     */
    private fun text(id: Int) = rule.activity.getString(id)

    /**
     * Fails the test with a timeout if the text does not appear within ten seconds.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Matches an editable node whose text includes the label, then scrolls to it because the form
     * may be taller than the screen.
     */
    private fun field(label: Int) = rule.onNode(hasSetTextAction() and hasText(text(label))).performScrollTo()

    private fun click(id: Int) = rule.onNodeWithText(text(id)).performScrollTo().performClick()

    /**
     * Fills in the form for the given role, then waits for a logout button, which the dashboards
     * show.
     */
    private fun logIn(username: String, password: String, role: Int) {
        field(R.string.school_code).performTextReplacement("ABV7")
        field(R.string.username).performTextReplacement(username)
        field(R.string.password).performTextReplacement(password)
        click(role)
        click(R.string.btn_login)
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(text(R.string.logout)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun startsOnTheLoginScreenWithTheSchoolList() {
        waitFor(text(R.string.login_title))
        click(R.string.select_school)
        waitFor("Sunrise Model School")
        waitFor("Greenfield Model Academy")
    }

    @Test
    fun schoolChosenByCodeComesBackAfterARestart() {
        field(R.string.school_code).performTextReplacement("ABV7")
        // Pressing the action key submits the code, and the app then looks up the school's name.
        field(R.string.school_code).performImeAction()
        waitFor("Sunrise Model School")

        // Recreating the activity checks that both the school's name and the typed code come back.
        rule.activityRule.scenario.recreate()
        waitFor("Sunrise Model School")
        field(R.string.school_code).assert(hasText("ABV7"))
    }

    @Test
    fun eachRoleOpensItsDashboardAndLogsOutToLogin() {
        // Each row holds the username, password, role button, expected title resource and
        // displayed name. The list is a List<Any>, so the destructured values are cast back below.
        // The parent, accountant and admin dashboards are recognised by their role string.
        val logins = listOf(
            listOf("student01", "learn149", R.string.role_student, R.string.student_dashboard, "ANITA SEN"),
            listOf("teacher01", "teach150", R.string.role_teacher, R.string.teacher_dashboard, "R.KUMAR"),
            listOf("parent01", "home151", R.string.role_parent, R.string.role_parent, "ANIL SEN"),
            listOf("accounts01", "fees152", R.string.role_accountant, R.string.role_accountant, "S.DAS"),
            listOf("admin01", "admin153", R.string.role_admin, R.string.role_admin, "P.ROY")
        )
        for ((username, password, role, title, name) in logins) {
            waitFor(text(R.string.login_title))
            logIn(username as String, password as String, role as Int)
            waitFor(text(title as Int))
            waitFor(name as String)
            // Several logout nodes may match, so the first one is clicked to return to login.
            rule.onAllNodesWithContentDescription(text(R.string.logout)).onFirst().performClick()
        }
        waitFor(text(R.string.login_title))
    }

    @Test
    fun refusedPasswordShowsTheRefusalOnTheLoginScreen() {
        field(R.string.school_code).performTextReplacement("ABV7")
        field(R.string.username).performTextReplacement("teacher01")
        field(R.string.password).performTextReplacement("wrong")
        click(R.string.role_teacher)
        click(R.string.btn_login)
        // The server's refusal text appears and the login button remains, so the app stayed on the
        // login form.
        waitFor("Invalid credentials")
        rule.onNodeWithText(text(R.string.btn_login)).assertExists()
    }

    @Test
    fun studentDashboardShowsTheStudentsOwnFees() {
        logIn("student01", "learn149", R.string.role_student)
        // Only the logged-in student's own invoices are listed.
        waitFor("Tuition Fee (October 2026)")
        // an invoice that student01 does not have
        rule.onAllNodesWithText("Half-Yearly Exam Fee 2026").assertCountEquals(0)
    }

    @Test
    fun forgotPasswordResetsItOnTheServer() {
        field(R.string.school_code).performTextReplacement("ABV7")
        click(R.string.forgot_password)
        // The reset takes the school code, the user id and the new password. Success shows as the
        // server's reply text.
        field(R.string.user_id).performTextReplacement("149")
        field(R.string.new_password).performTextReplacement("fresh-149")
        click(R.string.reset_password)
        waitFor("Password Reset Successfully")
    }

    @Test
    fun languageToggleSwitchesTheTexts() {
        // Builds a Bengali context the same way SkulexTheme does, to read the expected translated
        // strings.
        val bengali = rule.activity.createConfigurationContext(
            Configuration(rule.activity.resources.configuration).apply { setLocale(Locale("bn")) })
        // Toggling twice brings the English title back.
        rule.onNodeWithText(text(R.string.switch_language)).performClick()
        waitFor(bengali.getString(R.string.login_title))
        rule.onNodeWithText(bengali.getString(R.string.switch_language)).performClick()
        waitFor(text(R.string.login_title))
    }
}
