/*
 * Hosts SkulexNavGraph with a new NavHostController and empty lists, and checks that the login
 * title appears first. It then navigates by the NOTICE_BOARD route and waits for the notice board
 * title.
 */
package com.example.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.example.R
import com.example.StandInScreenTest
import com.example.ui.theme.SkulexTheme
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkulexNavGraphTest : StandInScreenTest() {
    @Test
    fun startsAtLoginAndReachesTheNoticeBoardByItsRoute() {
        lateinit var navController: NavHostController
        rule.setContent {
            navController = rememberNavController()
            SkulexTheme("en") {
                SkulexNavGraph(navController, null, repo, "en", {}, emptyList(), emptyList(), emptyList(),
                    feesList = emptyList(), onUpdateMarksRoster = {}, onLogout = {})
            }
        }
        waitForText(rule.activity.getString(R.string.login_title))

        // Navigation must run on the main thread, so the call goes through runOnUiThread.
        rule.runOnUiThread { navController.navigate(SkulexRoutes.NOTICE_BOARD) }
        waitForText(rule.activity.getString(R.string.notice_board))
    }
}
