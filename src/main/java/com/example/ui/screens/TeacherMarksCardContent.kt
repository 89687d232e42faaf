/*
 * Renders one student's marks-entry card. It shows a header with the student's position, name, SID
 * and roll, then a row of score inputs, a total column and a status box. The values on screen come
 * from currentMarks and the constructor limits, but each edit replaces the StudentWithMarksItem at
 * index in studentsWithMarks, so currentMarks and that list entry must describe the same student.
 * Once the server holds the record (it has a mid) and every required field is filled, the inputs
 * give way to a read-only summary. Component labels come from marksLabelsState, and examSetupState
 * decides whether the denser layout is used.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.remote.model.ExamSetupInfo
import com.example.data.remote.model.StudentMarksRecord
import com.example.data.remote.model.StudentWithMarksItem
import com.example.ui.theme.SkulexMaroonPrimary
import com.example.ui.theme.SkulexTextMuted

/**
 * A limit of zero or less hides that component and turns off its checks. tmLimit works the same
 * way for the total column's limit text and red border. index is both the zero-based position
 * shown in the header and the slot in studentsWithMarks that edits overwrite.
 */
class TeacherMarksCardContent(
    private val currentMarks: StudentMarksRecord,
    private val isGradeSubject: Boolean,
    private val wmLimit: Double,
    private val omLimit: Double,
    private val xmLimit: Double,
    private val ymLimit: Double,
    private val zmLimit: Double,
    private val studentItem: StudentWithMarksItem,
    private val index: Int,
    private val marksLabelsState: MutableState<Map<String, String>>,
    private val examSetupState: MutableState<ExamSetupInfo?>,
    private val studentsWithMarks: SnapshotStateList<StudentWithMarksItem>,
    private val tmLimit: Double
) {

    /**
     * An extension on ColumnScope, so it must be called from inside a Column. Every flag and size
     * below is recomputed on each composition. Because the body reads marksLabelsState.value and
     * examSetupState.value, the card recomposes when either state changes.
     */
    @Composable
    fun ColumnScope.Content() {

        Column(modifier = Modifier.padding(12.dp)) {
            // Student row header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This inner row takes weight 1, so the roll text on the right keeps its natural
                // width and a long name uses only the space that is left.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Surface(
                        modifier = Modifier.padding(end = 8.dp),
                        shape = RoundedCornerShape(6.dp),
                        color = SkulexMaroonPrimary.copy(alpha = 0.12f)
                    ) {
                        // index is zero-based, so the first student in the list shows as 1.
                        Text(
                            text = (index + 1).toString(),
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            color = SkulexMaroonPrimary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                    Column {
                        Text(
                            text = studentItem.name,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "SID: ${studentItem.sid}",
                            color = SkulexTextMuted,
                            fontSize = 11.sp
                        )
                    }
                }

                // A blank roll, including whitespace only, shows as "Roll: -" rather than an empty
                // value.
                Text(
                    text = "Roll: ${studentItem.roll.ifBlank { "-" }}",
                    color = SkulexMaroonPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Helper to check if a string is a valid decimal format (max 3 int, max 2 dec)
            fun isValidDecimal(s: String): Boolean {
                if (s.isEmpty() || s == ".") return true
                // For example, "12.5" and "12." pass, while "1234" (four integer digits), "1.234"
                // (three decimals), "-1" and "1e2" fail. Typed input is checked after commas
                // become dots.
                return s.matches(Regex("^\\d{0,3}(\\.\\d{0,2})?$"))
            }

            // Helper to replace this student's marks record in the shared list
            fun updateMarkSegment(updater: StudentMarksRecord.() -> StudentMarksRecord) {
                // An index outside the list makes every edit a silent no-op, so nothing is written
                // and the field keeps its old text.
                if (index in studentsWithMarks.indices) {
                    val current = studentsWithMarks[index]
                    // The updater runs on the marks currently in the list, not on the currentMarks
                    // snapshot this card was built with, so successive edits build on the latest
                    // stored record.
                    val updated = current.marks.updater()
                    // A new item is assigned into the SnapshotStateList rather than mutated in
                    // place, which is what lets readers of the list see the change.
                    studentsWithMarks[index] = current.copy(marks = updated)
                }
            }

            // Blank covers both empty and whitespace-only text, so "  " counts as not filled.
            val writtenFilled = currentMarks.written.isNotBlank()
            val oralFilled = currentMarks.oral.isNotBlank()
            val xmkFilled = currentMarks.xmk.isNotBlank()
            val ymkFilled = currentMarks.ymk.isNotBlank()
            val zmkFilled = currentMarks.zmk.isNotBlank()
            val grdFilled = currentMarks.grd.isNotBlank()
            val isAbsent = currentMarks.isAbsent

            // True only for a record the server already holds (it has a mid) whose grade, or every
            // component with a limit, is filled; a record being typed keeps its inputs.
            val allFilled = currentMarks.mid != null && if (isGradeSubject) {
                // A grade subject needs only the grade. Otherwise, with written limit 40, oral
                // limit 10 and the others 0, a record with mid "PASS", written "35" and oral "" is
                // not all filled, because oral has a limit and is blank.
                grdFilled
            } else {
                (wmLimit <= 0 || writtenFilled) && (omLimit <= 0 || oralFilled) && (xmLimit <= 0 || xmkFilled) && (ymLimit <= 0 || ymkFilled) && (zmLimit <= 0 || zmkFilled)
            }

            // Flags for marks above their component limits
            val writtenVal = currentMarks.written.toDoubleOrNull()
            val isWrittenOver = wmLimit > 0 && writtenVal != null && writtenVal > wmLimit

            val oralVal = currentMarks.oral.toDoubleOrNull()
            val isOralOver = omLimit > 0 && oralVal != null && oralVal > omLimit

            val xmkVal = currentMarks.xmk.toDoubleOrNull()
            val isXmkOver = xmLimit > 0 && xmkVal != null && xmkVal > xmLimit

            val ymkVal = currentMarks.ymk.toDoubleOrNull()
            val isYmkOver = ymLimit > 0 && ymkVal != null && ymkVal > ymLimit

            val zmkVal = currentMarks.zmk.toDoubleOrNull()
            val isZmkOver = zmLimit > 0 && zmkVal != null && zmkVal > zmLimit

            val isAnyOutOfBounds = isWrittenOver || isOralOver || isXmkOver || isYmkOver || isZmkOver

            // Inside the input branch below, allFilled is false, so there this flag reduces to
            // isAbsent.
            val showDashes = allFilled || isAbsent
            val midVal = currentMarks.mid
            // A mid of "0" or a blank mid counts as no result. For example, an absent student with
            // mid "FAIL" shows FAIL in red, a record with mid "0" shows "-", and a record still
            // being typed never shows a status.
            val showMidStatus = showDashes && midVal != null && midVal != "0" && midVal.isNotBlank()

            // highlightColor fills the component and total columns. maroonBorderColor outlines the
            // whole row in the overlay.
            val highlightColor    = Color(0xFF2E7D32)
            val maroonBorderColor = SkulexMaroonPrimary.copy(alpha = 0.35f)

            // Calculate total marks for field display
            val totalMarks = (writtenVal ?: 0.0) +
                           (oralVal ?: 0.0) +
                           (xmkVal ?: 0.0) +
                           (ymkVal ?: 0.0) +
                           (zmkVal ?: 0.0)

            // Component labels, falling back to defaults when not configured
            val labels = marksLabelsState.value
            // A missing key or a blank label falls back to the short default, so a column header
            // is never empty.
            val writtenLabel = labels["written"]?.takeIf { it.isNotBlank() } ?: "Wrtn"
            val oralLabel    = labels["oral"]?.takeIf    { it.isNotBlank() } ?: "Oral"
            val xmkLabel     = labels["xmk"]?.takeIf     { it.isNotBlank() } ?: "Proj"
            val ymkLabel     = labels["ymk"]?.takeIf     { it.isNotBlank() } ?: "Prac"
            val zmkLabel     = labels["zmk"]?.takeIf     { it.isNotBlank() } ?: "HW"

            // Build the list of components that have a limit set
            val components = buildList {
                // Columns always appear in the order written, oral, xmk, ymk, zmk, whatever the
                // label map holds. Each definition captures the field's text at this composition,
                // and its key later chooses which record field an edit writes.
                if (wmLimit > 0) add(MarksComponentDef("written", writtenLabel, wmLimit, currentMarks.written))
                if (omLimit > 0) add(MarksComponentDef("oral",    oralLabel,    omLimit, currentMarks.oral))
                if (xmLimit > 0) add(MarksComponentDef("xmk",     xmkLabel,     xmLimit, currentMarks.xmk))
                if (ymLimit > 0) add(MarksComponentDef("ymk",     ymkLabel,     ymLimit, currentMarks.ymk))
                if (zmLimit > 0) add(MarksComponentDef("zmk",     zmkLabel,     zmLimit, currentMarks.zmk))
            }
            
            // A missing setup or exmcd gives false on the first test. An exmcd of "f" or "F", or
            // an exam name starting with F in either case, marks the exam as final.
            val isFinal = examSetupState.value?.exmcd.equals("F", ignoreCase = true) ||
                          examSetupState.value?.exam?.startsWith("F", ignoreCase = true) == true
            
            // Finals, and cards with three or more components, use the smaller spacing
            // and text sizes so the columns still fit one row.
            val isDense = isFinal || components.size >= 3
            
            // An OutlinedTextField pads its text 16dp above and below, so an input needs 52dp to
            // show its line, and a row needs 84dp for the input under its label.
            val mainRowHeight = 84.dp
            val bottomRowHeight = if (isDense) 52.dp else 78.dp
            // The same spacing separates the columns and pads the top of both the main column and
            // the overlay, so the outline starts exactly where the row starts.
            val rowSpacing = if (isDense) 4.dp else 8.dp
            val rowPadSpacing = if (isDense) 4.dp else 8.dp
            val rowOuterPad = if (isDense) 6.dp else 12.dp
            
            // smallTextSize is used for column headers and the summary text, and largeTextSize for
            // typed values, placeholders and the total.
            val smallTextSize = if (isDense) 10.sp else 11.sp
            val largeTextSize = if (isDense) 13.sp else 14.sp

            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {

                // This box stacks the main column and the overlay. The overlay uses
                // matchParentSize, so the box takes its size from the main column alone and the
                // outline follows it.
                Box(modifier = Modifier.fillMaxWidth()) {

                    // The top padding is repeated on the overlay box below. Changing one without
                    // the other would shift the outline off the row.
                    Column(modifier = Modifier.fillMaxWidth().padding(top = rowSpacing), verticalArrangement = Arrangement.spacedBy(rowSpacing)) {
                    // ── Main Row: Component columns & Status result/midterm column ──
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(mainRowHeight),
                        horizontalArrangement = Arrangement.spacedBy(rowSpacing)
                    ) {
                        // A finished record replaces all inputs with one summary box of weight 1
                        // beside the status box of weight 0.7. Nothing on this card is then
                        // editable.
                        if (allFilled) {
                            // Show ONLY status color_bx when all filled
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight(),
                                color = TeacherColors.colorBxBg,
                                shape = RoundedCornerShape(6.dp)
                            ) {
                                Row(
                                    modifier          = Modifier
                                        .padding(horizontal = 4.dp, vertical = 4.dp)
                                        .fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // size(14.dp) followed by end padding of 4dp leaves 10dp of
                                    // width for the glyph itself.
                                    Icon(
                                        Icons.Default.Warning,
                                        contentDescription = "Warning Icon",
                                        tint     = TeacherColors.colorBxText,
                                        modifier = Modifier.size(14.dp).padding(end = 4.dp)
                                    )
                                    // The status is the stored total, then the mid.
                                    Text(
                                        text = "${currentMarks.total} · ${midVal ?: "-"}",
                                        fontSize = smallTextSize,
                                        color = TeacherColors.colorBxText,
                                        fontWeight = FontWeight.SemiBold,
                                        letterSpacing = 0.sp,
                                        maxLines= 1
                                    )
                                }
                            }
                        } else {
                            // A grade subject shows only the grade box (weight 0.4) and the status
                            // box (weight 0.7), with no component or total columns, so the grade
                            // box takes about 36% of the row.
                            if (isGradeSubject) {
                                // Show ONLY Grade entry box
                                Surface(
                                    modifier = Modifier
                                        .weight(0.4f)
                                        .fillMaxHeight(),
                                    color = if (isAbsent) Color.Gray else TeacherColors.cardGrd,
                                    shape = RoundedCornerShape(6.dp)
                                ) {
                                    // SpaceBetween pins the label to the top and the 52dp input to
                                    // the bottom of the fixed-height column.
                                    Column(
                                        modifier = Modifier.padding(vertical = 4.dp, horizontal = 6.dp),
                                        verticalArrangement = Arrangement.SpaceBetween,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Text(
                                            text      = "Grd",
                                            fontSize  = smallTextSize,
                                            color     = Color.White,
                                            textAlign = TextAlign.Center,
                                            fontWeight = FontWeight.Medium,
                                            modifier = Modifier.fillMaxWidth()
                                        )
                                        // This branch only runs when allFilled is false, so
                                        // only absence locks the field. The grade text is stored
                                        // as typed, with no format or length check.
                                        OutlinedTextField(
                                            value         = currentMarks.grd,
                                            onValueChange = { newVal ->
                                                updateMarkSegment { copy(grd = newVal) }
                                            },
                                            singleLine = true,
                                            enabled    = !isAbsent,
                                            readOnly   = isAbsent,
                                            modifier   = Modifier
                                                .background(Color.White, RoundedCornerShape(6.dp))
                                                .fillMaxWidth()
                                                .height(52.dp),
                                            colors = OutlinedTextFieldDefaults.colors(
                                                focusedBorderColor      = Color.Transparent,
                                                unfocusedBorderColor    = Color.Transparent,
                                                disabledBorderColor     = Color.Transparent,
                                                disabledContainerColor  = Color.White,
                                                unfocusedContainerColor = Color.White,
                                                focusedContainerColor   = Color.White,
                                                unfocusedTextColor      = Color(0xFF111827), // Forced black
                                                disabledTextColor       = Color(0xFF111827), // Forced black
                                                focusedTextColor        = Color(0xFF111827), // Forced black
                                                cursorColor             = Color(0xFF3B82F6)
                                            ),
                                            shape      = RoundedCornerShape(6.dp),
                                            textStyle  = MaterialTheme.typography.bodyLarge.copy(
                                                fontSize   = largeTextSize,
                                                fontWeight = FontWeight.Bold,
                                                color      = Color(0xFF111827) // Forced black
                                            ),
                                            placeholder = {
                                                Text(
                                                    text       = "-",
                                                    style      = MaterialTheme.typography.bodyLarge,
                                                    fontSize   = largeTextSize,
                                                    fontWeight = FontWeight.Bold,
                                                    color      = Color(0xFF9CA3AF)
                                                )
                                            }
                                        )
                                    }
                                }
                            } else {
                                // 1. All Component numeric columns with borders for selected exams
                                components.forEach { comp ->
                                // Flag a value above the component maximum
                                val compIsOver = comp.value.toDoubleOrNull()?.let { it > comp.limit } ?: false
                                // Each component gets weight 1 against 0.5 for the total and 0.7
                                // for the status. With two components the row splits 1:1:0.5:0.7,
                                // so each input gets about 31% of the width. The red border
                                // appears only for a stored value above the limit, because typed
                                // values over the limit are refused below. Text that does not
                                // parse counts as not over.
                                Surface(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxHeight(),
                                    color = highlightColor,
                                    shape = RoundedCornerShape(6.dp),
                                    border = if (compIsOver) BorderStroke(2.dp, Color.Red) else null
                                ) {
                                    Column(
                                        modifier = Modifier.padding(vertical = 4.dp, horizontal = 6.dp),
                                        verticalArrangement = Arrangement.SpaceBetween,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // toInt truncates, so a limit of 12.5 is labelled 12 even
                                        // though input up to 12.5 is accepted.
                                        Text(
                                            text      = "${comp.label} ${comp.limit.toInt()}",
                                            fontSize  = smallTextSize,
                                            color     = Color.White,
                                            textAlign = TextAlign.Center,
                                            fontWeight = FontWeight.Medium,
                                            modifier = Modifier.fillMaxWidth()
                                        )
                                        // Commas become dots, then the format check runs, then the
                                        // limit check. A refused keystroke writes nothing, so the
                                        // field keeps its previous text. With limit 40, "4" and
                                        // "40" are stored, "41" and "40.5" are dropped, and "3,5"
                                        // is stored as "3.5".
                                        OutlinedTextField(
                                                value         = comp.value,
                                                onValueChange = { newVal ->
                                                    val normalized = newVal.replace(",", ".")
                                                    if (isValidDecimal(normalized)) {
                                                        // parsed is null only for "" or "." here. Both are
                                                        // stored so the field can be cleared or a decimal
                                                        // started.
                                                        val parsed = normalized.toDoubleOrNull()
                                                        // The comparison includes the limit itself, so
                                                        // entering exactly the maximum is allowed.
                                                        if (parsed == null || parsed <= comp.limit) {
                                                            // Keys come only from the components list built
                                                            // above, so each maps to one record field. Any other
                                                            // key would write nothing.
                                                            when (comp.key) {
                                                                "written" -> updateMarkSegment { copy(written = normalized) }
                                                                "oral"    -> updateMarkSegment { copy(oral = normalized) }
                                                                "xmk"     -> updateMarkSegment { copy(xmk = normalized) }
                                                                "ymk"     -> updateMarkSegment { copy(ymk = normalized) }
                                                                "zmk"     -> updateMarkSegment { copy(zmk = normalized) }
                                                            }
                                                        }
                                                    }
                                                },
                                                singleLine = true,
                                                enabled    = !allFilled && !isAbsent && !currentMarks.isAbsent,
                                                readOnly   = allFilled || isAbsent || currentMarks.isAbsent,
                                                modifier   = Modifier
                                                    .background(Color.White, RoundedCornerShape(6.dp))
                                                    .fillMaxWidth()
                                                    .height(52.dp),
                                                colors = OutlinedTextFieldDefaults.colors(
                                                    focusedBorderColor      = Color.Transparent,
                                                    unfocusedBorderColor    = Color.Transparent,
                                                    disabledBorderColor     = Color.Transparent,
                                                    disabledContainerColor  = Color.White,
                                                    unfocusedContainerColor = Color.White,
                                                    focusedContainerColor   = Color.White,
                                                    unfocusedTextColor      = Color(0xFF111827), // Forced black
                                                    disabledTextColor       = Color(0xFF111827), // Forced black
                                                    focusedTextColor        = Color(0xFF111827), // Forced black
                                                    cursorColor             = Color(0xFF3B82F6)
                                                ),
                                                shape      = RoundedCornerShape(6.dp),
                                                textStyle  = MaterialTheme.typography.bodyLarge.copy(
                                                    fontSize   = largeTextSize,
                                                    fontWeight = FontWeight.Bold,
                                                    color      = Color(0xFF111827) // Forced black
                                                ),
                                                placeholder = {
                                                    Text(
                                                        text       = "-",
                                                        style      = MaterialTheme.typography.bodyLarge,
                                                        fontSize   = largeTextSize,
                                                        fontWeight = FontWeight.Bold,
                                                        color      = Color(0xFF9CA3AF)
                                                    )
                                                }
                                            )
                                    }
                                }
                            }

                            // 2. Total Marks column
                            val totalOver = tmLimit > 0 && totalMarks > tmLimit
                            // The total column only appears for non-grade subjects whose record is
                            // not all filled, with weight 0.5 beside the component columns.
                            Surface(
                                modifier = Modifier
                                    .weight(0.5f)
                                    .fillMaxHeight(),
                                color = highlightColor,
                                shape = RoundedCornerShape(6.dp),
                                border = if (totalOver) BorderStroke(2.dp, Color.Red) else null
                            ) {
                                Column(
                                    modifier = Modifier.padding(vertical = 6.dp, horizontal = 6.dp),
                                    verticalArrangement = Arrangement.SpaceBetween,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The header shows the truncated total limit, for example "Tot
                                    // 100", or just "Tot" when tmLimit is zero or less.
                                    Text(
                                        text      = if (tmLimit > 0) "Tot ${tmLimit.toInt()}" else "Tot",
                                        fontSize  = smallTextSize,
                                        color     = Color.White,
                                        textAlign = TextAlign.Center,
                                        fontWeight = FontWeight.Medium,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    // Total is shown when a limit is set or marks are entered
                                    val totalDisplayValue = if (tmLimit > 0 || showDashes) totalMarks.toString() else ""
                                    
                                    // In this branch the sum shows when tmLimit is positive or the
                                    // student is absent; otherwise it is blank. The sum adds all
                                    // five parsed fields, counting blank or unparseable text as 0
                                    // and including fields whose column is hidden. For example,
                                    // written "35.5" and oral "8" give "43.5", a whole sum prints
                                    // as "43.0" through Double.toString, and with tmLimit 40 the
                                    // 43.5 gets a red border.
                                    Text(
                                        text      = totalDisplayValue,
                                        fontSize  = largeTextSize,
                                        fontWeight = FontWeight.Bold,
                                        color     = Color(0xFF111827), // Forced black
                                        textAlign = TextAlign.Center,
                                        modifier  = Modifier.fillMaxWidth().padding(top = 4.dp)
                                    )
                                }
                            }
                        }
                        }

                        // Status / Midterm Display Box
                        Surface(
                            modifier = Modifier
                                .weight(0.7f)
                                .fillMaxHeight(),
                            color = if (showMidStatus) {
                                // Only "PASS" in any case turns the box green. Any other shown
                                // mid, such as "FAIL", turns it red, and with no status shown it
                                // stays pale blue.
                                if (midVal?.equals("PASS", ignoreCase = true) == true) Color(0xFF10B981) else Color(0xFFEF4444)
                            } else Color(0xFFEFF6FF),
                            shape = RoundedCornerShape(6.dp)
                        ) {
                            Column(
                                modifier = Modifier.fillMaxSize().padding(vertical = 8.dp),
                                verticalArrangement = Arrangement.SpaceBetween,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // In the dense layout both status texts drop by 1sp so the
                                // 0.7-weight box still fits them.
                                Text(
                                    text      = "Status",
                                    fontSize  = if (isDense) 9.sp else 10.sp,
                                    color     = if (showMidStatus) Color.White else Color(0xFF1E40AF),
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                                // The mid is shown uppercased, so "pass" appears as PASS. The "-"
                                // fallback covers every case where no status is shown.
                                Text(
                                    text      = if (showMidStatus) midVal?.uppercase() ?: "-" else "-",
                                    fontSize  = if (isDense) 11.sp else 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    color     = Color(0xFF111827),
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }

                    } // End main rows Column

                    // ── Overlays ──
                    // This ensures the borders appear ABOVE the interactive inputs
                    // and are never blocked by the input field backgrounds.
                    Box(modifier = Modifier.matchParentSize().padding(top = rowSpacing)) {
                        
                        // Maroon Outer Border
                        Canvas(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // Widths are given in dp and converted to pixels at the current
                            // density, so the line is 1dp thick on every screen.
                            val strokeWidth = 1.dp.toPx()
                            // The rectangle covers the whole overlay, which matches the main
                            // column below its top padding. The 6dp corner radius matches the
                            // rounding of the inner surfaces.
                            drawRoundRect(
                                color = maroonBorderColor,
                                topLeft = Offset.Zero,
                                size = size,
                                cornerRadius = CornerRadius(6.dp.toPx()),
                                style = Stroke(
                                    width = strokeWidth,
                                    pathEffect = null
                                )
                            )
                        }
                    }
                }

            }
        }

    }
}
