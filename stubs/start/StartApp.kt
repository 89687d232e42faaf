// The start command (README): launches MainActivity under Robolectric with the school-server
// stand-in on a free loopback port (`skulex.baseUrl` points at it), prints the texts on screen and
// saves a PNG of it as target/screenshots/start-N.png, at the start and after each step.
// Steps (optional): -Dskulex.steps="type:School Code=ABV7;type:Username=teacher01;click:Login"
// - type:<field label>=<text> fills a field; click:<text, content description or test tag> clicks;
//   the first match on screen (an open menu's items included) is taken.
// Not a test: kept out of the default test run (pom.xml), run alone with -Dtest=StartApp.
package stubs.start

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.StandInServer
import com.example.screenshot
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    private val server = StandInServer()
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(rule)

    /** Every text, field content and content description in each window on screen, top to bottom. */
    private fun texts(): List<String> {
        fun walk(node: SemanticsNode): List<String> =
            listOfNotNull(
                node.config.getOrNull(SemanticsProperties.ContentDescription),
                node.config.getOrNull(SemanticsProperties.Text)?.map { it.text },
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) }
            ).flatten().filter { it.isNotBlank() } + node.children.flatMap(::walk)
        return rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::walk)
    }

    /** Waits until the screen has not changed for a second (network answers arrive), at most 15 s. */
    private fun settle() {
        var last = texts()
        var since = System.currentTimeMillis()
        rule.waitUntil(15_000) {
            val now = texts()
            if (now != last) { last = now; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 1_000
        }
    }

    private fun show(index: Int, step: String) {
        settle()
        val png = rule.screenshot("start-$index")
        println("== $step ($png)")
        texts().forEach { println("   $it") }
    }

    /** The first node [matcher] finds, scrolled into view when it sits in a scrolling column. */
    private fun reach(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        val node = rule.onAllNodes(matcher)[0]
        val scrolled = rule.onAllNodes(matcher and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isNotEmpty()
        return if (scrolled) node.performScrollTo() else node
    }

    @Test
    fun start() {
        show(0, "start")
        val steps = System.getProperty("skulex.steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { i, step ->
            val arg = step.substringAfter(':')
            when (step.substringBefore(':')) {
                "type" -> reach(hasSetTextAction() and hasText(arg.substringBefore('='))).performTextReplacement(arg.substringAfter('='))
                "click" -> reach((hasText(arg) and !hasSetTextAction()) or hasContentDescription(arg) or hasTestTag(arg)).performClick()
                else -> error("unknown step '$step': use type:<label>=<text> or click:<text>")
            }
            show(i + 1, step)
        }
    }
}
