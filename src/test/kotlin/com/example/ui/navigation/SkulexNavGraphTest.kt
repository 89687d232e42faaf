package com.example.ui.navigation

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.example.R
import com.example.StandInServer
import com.example.data.repository.SkulexRepository
import com.example.ui.theme.SkulexTheme
import com.example.withComponentActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkulexNavGraphTest {
    private val server = StandInServer()
    val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(withComponentActivity(rule))

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startsAtLoginAndReachesTheNoticeBoardByItsRoute() {
        val repository = SkulexRepository(rule.activity)
        lateinit var navController: NavHostController
        rule.setContent {
            navController = rememberNavController()
            SkulexTheme("en") {
                SkulexNavGraph(navController, null, repository, "en", {}, emptyList(), emptyList(), emptyList(),
                    feesList = emptyList(), onUpdateMarksRoster = {}, onLogout = {})
            }
        }
        waitFor(rule.activity.getString(R.string.login_title))

        rule.runOnUiThread { navController.navigate(SkulexRoutes.NOTICE_BOARD) }
        waitFor(rule.activity.getString(R.string.notice_board))
    }
}
