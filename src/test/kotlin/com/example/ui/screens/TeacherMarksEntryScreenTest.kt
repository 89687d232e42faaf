/*
 * Robolectric tests of the marks entry screen: a teacher picks an exam and a subject, types marks
 * into per-student cards and submits each card on its own. The host helper keeps the marks list
 * outside the screen, and it lets back remove the screen and an open button recreate it. A
 * reopened screen therefore shows only what outlives a fresh composition: records saved on the
 * server and the host's unsaved list.
 */
package com.example.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import com.example.StandInScreenTest
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.SubjectMarksEntry
import com.example.data.repository.getStdMarksRecords
import com.example.ui.theme.SkulexTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeacherMarksEntryScreenTest : StandInScreenTest() {

    /** The screen as the app root hosts it: the roster lives outside, and back closes the screen. */
    private fun host(user: CachedUserProfile) = rule.setContent {
        // This state is held here rather than in the screen, so typed but unsaved entries outlive
        // a close and reopen. The screen reports each change through the callback that assigns it.
        var marks by remember { mutableStateOf(emptyList<SubjectMarksEntry>()) }
        var visible by remember { mutableStateOf(true) }
        SkulexTheme("en") {
            if (visible) {
                // Back sets visible to false, which drops the screen along with its own remembered
                // state.
                TeacherMarksEntryScreen(user, repo, marks, "en", {}, { marks = it }, { visible = false })
            } else {
                Button(onClick = { visible = true }) { Text("open") }
            }
        }
    }

    /**
     * Waiting for the first student's name makes sure the chosen subject's roster has loaded
     * before any card is touched.
     */
    private fun pick(exam: String, subject: String, firstStudent: String) {
        waitForText(exam)
        rule.onNodeWithText(exam).performClick()
        rule.onNodeWithText(subject).performClick()
        waitForText(firstStudent)
    }

    /**
     * Labels such as Submit Marks or Absent repeat in every card, so the ancestor tag narrows a
     * match to one student.
     */
    private fun inCard(sid: String, matcher: SemanticsMatcher) =
        matcher and hasAnyAncestor(hasTestTag("marks_$sid"))

    /** The [n]th input of a student's card, scrolled into view. */
    private fun field(sid: String, n: Int): SemanticsNodeInteraction {
        // A lazy list composes only cards near the viewport, so scrolling first puts the card into
        // the tree.
        rule.onNodeWithTag("marks_list").performScrollToNode(hasTestTag("marks_$sid"))
        return rule.onAllNodes(inCard(sid, isInput))[n]
    }

    private fun clickInCard(sid: String, text: String) {
        rule.onNodeWithTag("marks_list").performScrollToNode(inCard(sid, hasText(text)))
        rule.onNode(inCard(sid, hasText(text))).performClick()
    }

    private val isInput = SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)

    /**
     * This matches only when the whole field content equals [text]; with an empty string it checks
     * that the field is blank.
     */
    private fun editable(text: String) = SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(text))

    @Test
    fun teacherEntersMarksSavesThemAndSeesThemAfterReopeningTheSameSubjectOnly() {
        host(login("ABV7", "teacher01", "teach150", "teacher"))
        pick("1st", "Bengali · VII A", "ANITA SEN")

        // written is out of 40: 45 is refused, 35 is taken
        field("4219", 0).performTextInput("45")
        // The refused 45 leaves the field empty, so 35 is then typed into a blank field.
        field("4219", 0).assert(editable(""))
        field("4219", 0).performTextInput("35")
        // 35 written plus 8 in the second field make the 43 that the status box shows after
        // reopening.
        field("4219", 1).performTextInput("8")
        clickInCard("4219", "Submit Marks")
        waitForText("Marks saved")

        clickInCard("4220", "Absent")
        field("4220", 0).assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Disabled))
        clickInCard("4220", "Submit Marks")
        waitForText("Marks saved", 2)

        // typed, not saved
        field("4221", 0).performTextInput("20")

        // Back, then open, composes a fresh screen, so only the host's list and the server's
        // records carry values across.
        rule.onNodeWithTag("back").performClick()
        rule.onNodeWithText("open").performClick()
        pick("1st", "Bengali · VII A", "ANITA SEN")

        // Anita's record is held by the server: its status box shows the stored total and mid
        rule.onNode(inCard("4219", hasText("43 · 1"))).assertExists()
        rule.onNodeWithTag("marks_list").performScrollToNode(hasTestTag("marks_4220"))
        // Absent comes back selected from the saved record, not from screen state.
        rule.onNode(inCard("4220", hasText("Absent"))).assertIsSelected()
        field("4221", 0).assert(editable("20"))

        // Bengali's edits stay out of English, and Bengali then shows what the server holds for it
        rule.onNodeWithTag("back").performClick()
        rule.onNodeWithText("open").performClick()
        pick("1st", "English · VII A", "ANITA SEN")
        // English shows neither Bengali's saved marks nor its unsaved typing, because the server
        // keys stored marks by subject as well as exam and year.
        field("4219", 0).assert(editable(""))
        field("4221", 0).assert(editable(""))
        rule.onNodeWithTag("marks_list").performScrollToNode(hasText("Bengali · VII A"))
        rule.onNodeWithText("Bengali · VII A").performClick()
        waitForText("43 · 1")
    }

    @Test
    fun aSubjectWithoutComponentLimitsTakesAGrade() {
        val user = login("TCI4", "teacher32", "teach32", "teacher")
        host(user)
        pick("TERM-I", "Rhymes · Nursery", "RIYA DAS")

        // The card has a single input, because a subject without component limits takes only a
        // grade.
        assertEquals(1, rule.onAllNodes(inCard("5101", isInput)).fetchSemanticsNodes().size)
        field("5101", 0).performTextInput("A+")
        clickInCard("5101", "Submit Marks")
        waitForText("Marks saved")

        // Reading the record back through the repository shows that the server stored the grade,
        // not just that the screen reported success.
        val held = runBlocking { repo.getStdMarksRecords("TCI4", "32", "Nursery", "2026", "", "TERM-I", "99", 1, 50) }
        assertEquals("A+", held.students.single().marks.grd)
    }

    @Test
    fun aTeacherWithoutExaminerAccessIsToldSo() {
        host(login("TCI4", "teacher31", "teach31", "teacher"))

        // The access refusal message is shown, and no exam picker appears.
        waitForText("No active marks entry access found")
        assertEquals(0, rule.onAllNodesWithText("Select Exam").fetchSemanticsNodes().size)
    }
}
