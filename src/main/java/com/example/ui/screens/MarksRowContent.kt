/*
 * Draws one student's row in the marks table, inside a BoxWithConstraints whose width sets the
 * row's minimum width. It shows either one free-text grade field or one numeric field per entry of
 * componentsToRender. An absent toggle follows, and a total box is pushed to the far end. Each
 * edit writes a copy of studentItem, carrying a new marks record, into studentsWithMarks at index.
 * The row keeps no marks state of its own, so what it shows changes only when new currentMarks and
 * studentItem are passed in. totSum, hasAnyMarks and isAnyExceeded arrive as parameters and are
 * only displayed here, never computed.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.remote.model.StudentMarksRecord
import com.example.data.remote.model.StudentWithMarksItem
import com.example.ui.theme.SkulexMaroonDark
import com.example.ui.theme.SkulexMaroonPrimary
import com.example.ui.theme.SkulexTextDark
import com.example.ui.theme.SkulexTextMuted

/**
 * Row content for one student's marks.
 * Renders the grade field or one input per component, the absent toggle, and the total column.
 */
@Composable
internal fun BoxWithConstraintsScope.MarksRowContent(
    index: Int,
    componentsToRender: List<MarksComponentDef>,
    tmLimit: Double,
    totSum: Double,
    hasAnyMarks: Boolean,
    isAnyExceeded: Boolean,
    isCompactLayout: Boolean,
    isMarksSaved: Boolean,
    studentItem: StudentWithMarksItem,
    currentMarks: StudentMarksRecord,
    studentsWithMarks: SnapshotStateList<StudentWithMarksItem>,
    isGradeSubject: Boolean,
    hasGrd: Boolean,
    rowSpacing: Dp,
    compBoxWidth: Dp,
    totalBoxWidth: Dp,
    totalStartPadding: Dp,
    labelFontSize: TextUnit,
    inputFontSize: TextUnit,
    savedGreenColor: Color,
    lightMaroonBorderColor: Color,
    formatMarksVal: (Double) -> String
) {
    // maxWidth comes from the BoxWithConstraintsScope receiver, so this function can only be
    // called inside a BoxWithConstraints; it is the width the parent allows for the row.
    val availableWidth = maxWidth

    // The minimum width plus SpaceBetween pins the total column to the right edge when the fields
    // fit. When the fields are wider than availableWidth, the whole row scrolls sideways instead
    // of squeezing the fixed-width boxes. Bottom alignment lines up the input boxes even if their
    // labels differ in height.
    Row(
        modifier = Modifier
            .widthIn(min = availableWidth)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        // The inputs and the absent toggle are grouped and spaced by rowSpacing, so only the total
        // column is separated by the SpaceBetween gap.
        Row(
            horizontalArrangement = Arrangement.spacedBy(rowSpacing),
            verticalAlignment = Alignment.Bottom
        ) {
            // Grade subjects get a single fixed 80dp column, and componentsToRender is not used in
            // this branch.
            if (isGradeSubject) {
                // Render Grade Column
                Column(
                    modifier = Modifier.width(80.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Grade",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = SkulexTextMuted,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.height(4.dp))

                    val isAbsent = currentMarks.isAbsent
                    // Branch order matters: absence wins, so an absent student with a saved grade
                    // still gets the muted border. The saved colour needs both isMarksSaved and
                    // hasGrd. An entered but unsaved grade gets the primary border, and a missing
                    // grade gets the light border.
                    val borderColor = when {
                        isAbsent -> MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                        isMarksSaved && hasGrd && !isAbsent -> savedGreenColor
                        hasGrd -> SkulexMaroonPrimary
                        else -> lightMaroonBorderColor
                    }
                    // The fill follows the same precedence as the border. Only the absent case and
                    // the saved-with-grade case differ from plain white.
                    val fillColor = when {
                        isAbsent -> Color(0xFFF5F5F5)
                        isMarksSaved && hasGrd && !isAbsent -> Color(0xFFE8F5E9)
                        else -> Color.White
                    }

                    // The grade is stored exactly as typed, with no trimming or filtering;
                    // Characters capitalization only asks the keyboard for capitals. The change
                    // lambda is remembered under index, studentItem and currentMarks, so it is
                    // rebuilt whenever the row data changes instead of copying an outdated record
                    // over newer edits.
                    BasicTextField(
                        value = currentMarks.grd,
                        onValueChange = remember(index, studentItem, currentMarks) {
                            { newGrd: String ->
                                studentsWithMarks[index] = studentItem.copy(marks = currentMarks.copy(grd = newGrd))
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(36.dp),
                        enabled = !currentMarks.isAbsent,
                        textStyle = TextStyle(
                            color = if (currentMarks.isAbsent) SkulexTextMuted else SkulexTextDark,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Characters
                        ),
                        singleLine = true,
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(36.dp)
                                    .background(
                                        color = fillColor,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .border(
                                        width = 1.dp,
                                        color = borderColor,
                                        shape = RoundedCornerShape(8.dp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                innerTextField()
                                // The dash hint is stacked over the centred inner field in the
                                // same Box and shows only while the grade is blank, so it
                                // disappears with the first character.
                                if (currentMarks.grd.isBlank()) {
                                    Text(
                                        text = "-",
                                        color = Color(0xFFD0D5DD),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Normal,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }
                    )
                }
            } else {
                // Destructuring takes the first four components of each MarksComponentDef in
                // declaration order: value is the text currently held for that component and
                // maxMarks is its limit.
                componentsToRender.forEach { (key, label, maxMarks, value) ->
                    val num = value.toDoubleOrNull()
                    val exceeded = num != null && num > maxMarks
                    // Any non-blank text counts as present, parsable or not, and it drives the
                    // saved and primary styling below.
                    val present = value.isNotBlank()
                    val isAbsent = currentMarks.isAbsent
                    // Set once the field has had focus, so only leaving it commits the value.
                    val hadFocus = remember(key) { mutableStateOf(false) }

                    // Determine colors based on status
                    val fillColor = when {
                        // Absence is checked before exceeded, so an absent student's over-limit
                        // value shows muted rather than red; exceeded in turn beats the saved
                        // style.
                        isAbsent -> Color(0xFFF5F5F5)
                        exceeded -> Color(0xFFFFEBEE)
                        isMarksSaved && present && !isAbsent -> Color(0xFFE8F5E9)
                        else -> Color.White
                    }
                    val borderColor = when {
                        isAbsent -> MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                        exceeded -> Color.Red
                        isMarksSaved && present && !isAbsent -> savedGreenColor
                        // An unsaved entry within the limit gets the primary border, and an empty
                        // one falls through to the light border.
                        present -> SkulexMaroonPrimary
                        else -> lightMaroonBorderColor
                    }
                    val textColor = when {
                        isAbsent -> SkulexTextMuted
                        exceeded -> Color.Red
                        else -> SkulexTextDark
                    }

                    // Every component column has the same compBoxWidth, so a longer label is cut
                    // with an ellipsis rather than widening the column.
                    Column(
                        modifier = Modifier.width(compBoxWidth),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The limit in the label goes through formatMarksVal, the same formatter
                        // used for the total, so both read alike.
                        Text(
                            text = "$label (${formatMarksVal(maxMarks)})",
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            fontSize = labelFontSize,
                            fontWeight = FontWeight.SemiBold,
                            color = SkulexTextMuted,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(modifier = Modifier.height(4.dp))

                        // Typing stores the text at once, but only digits and dots are kept:
                        // "12a.5" is saved as "12.5" and "-3" as "3". Repeated dots are kept, so
                        // text such as "1..2" can reach the record.
                        BasicTextField(
                            value = value,
                            onValueChange = remember(key, currentMarks, index, studentItem) {
                                { newValue: String ->
                                    val cleaned = newValue.filter { it.isDigit() || it == '.' }
                                    // setComponent is applied to a copy, and the result is stored
                                    // through studentItem.copy, so the list slot receives a new
                                    // item that the SnapshotStateList reports to its readers.
                                    val updated = currentMarks.copy()
                                    updated.setComponent(key, cleaned)
                                    studentsWithMarks[index] = studentItem.copy(marks = updated)
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(36.dp)
                                .onFocusChanged(remember(value, maxMarks, key, currentMarks, index, studentItem) {
                                    { focusState: FocusState ->
                                        if (focusState.isFocused) hadFocus.value = true
                                        if (!focusState.isFocused && hadFocus.value) {
                                            // The flag is cleared before committing, so a further
                                            // unfocused report without a new focus does not commit
                                            // again.
                                            hadFocus.value = false
                                            // Commit the value when the field loses focus, falling back to zero
                                            val finalValue = if (value.toDoubleOrNull()?.let { it > maxMarks } ?: false || value.isBlank()) "0" else value
                                            // This runs when the field loses the focus it had, not
                                            // for the unfocused state a new field first reports.
                                            // A blank value or one above maxMarks is
                                            // stored as "0". With maxMarks 20, "25" becomes "0"
                                            // and "20" stays "20". A value that does not parse,
                                            // such as "1..2", is neither blank nor over the limit,
                                            // so it is kept unchanged.
                                            val finalRecord = currentMarks.copy()
                                            // The commit reads value and maxMarks as captured at
                                            // the last recomposition, which is why both are
                                            // remember keys of this handler; without them it would
                                            // commit the value from when the lambda was first
                                            // built.
                                            finalRecord.setComponent(key, finalValue)
                                            studentsWithMarks[index] = studentItem.copy(marks = finalRecord)
                                        }
                                    }
                                }),
                            enabled = !currentMarks.isAbsent,
                            textStyle = TextStyle(
                                color = textColor,
                                fontSize = inputFontSize,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            ),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Decimal
                            ),
                            singleLine = true,
                            decorationBox = { innerTextField ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(36.dp)
                                        .background(
                                            color = fillColor,
                                            shape = RoundedCornerShape(8.dp)
                                        )
                                        .border(
                                            width = 1.dp,
                                            color = borderColor,
                                            shape = RoundedCornerShape(8.dp)
                                        )
                                        .padding(horizontal = if (isCompactLayout) 2.dp else 4.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    innerTextField()
                                    // The hint is also hidden for absent students, so a disabled
                                    // empty field looks blank rather than showing a dash.
                                    if (value.isBlank() && !currentMarks.isAbsent) {
                                        Text(
                                            text = "-",
                                            color = Color(0xFFD0D5DD),
                                            fontSize = inputFontSize,
                                            fontWeight = FontWeight.Normal,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        )
                    }
                }
            }

            // Absent toggle
            val isAbsent = currentMarks.isAbsent
            // The toggle has three looks: absent, untouched (no marks and not saved), and
            // everything else. The last uses the saved-style colours even for marks that are
            // entered but not yet saved.
            val absentBgColor = when {
                isAbsent -> Color(0xFFD32F2F)
                !hasAnyMarks && !isMarksSaved -> Color.White
                else -> Color(0xFFE8F5E9)
            }
            val absentBorderColor = when {
                isAbsent -> Color(0xFFD32F2F)
                !hasAnyMarks && !isMarksSaved -> lightMaroonBorderColor
                else -> savedGreenColor
            }
            val absentTextColor = when {
                isAbsent -> Color.White
                !hasAnyMarks && !isMarksSaved -> SkulexMaroonDark
                else -> Color(0xFF1B5E20)
            }

            // A click flips isAbsent on a copy of the record and keeps the entered marks and grade
            // in it. While the student is absent, the fields above are disabled and the total
            // shows "AB".
            Surface(
                onClick = remember(isAbsent, index, studentItem, currentMarks) {
                    {
                        studentsWithMarks[index] = studentItem.copy(marks = currentMarks.copy(isAbsent = !isAbsent))
                    }
                },
                modifier = Modifier.height(36.dp),
                shape = RoundedCornerShape(8.dp),
                color = absentBgColor,
                border = BorderStroke(1.dp, absentBorderColor)
            ) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = if (isCompactLayout) 6.dp else 12.dp)
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label is always "AB"; only its weight and colour change with state, and
                    // compact layouts use a smaller font and less padding.
                    Text(
                        text = "AB",
                        fontSize = if (isCompactLayout) 10.sp else 12.sp,
                        fontWeight = if (isAbsent) FontWeight.ExtraBold else FontWeight.Bold,
                        color = absentTextColor,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        }

        // Total Column
        val isTotalMarksAvailable = (hasAnyMarks || isMarksSaved) && !currentMarks.isAbsent && !isAnyExceeded

        // isTotalMarksAvailable is true only when something was entered or saved, the student is
        // present, and no component in the row is over its limit. For example, hasAnyMarks true
        // with isAnyExceeded true gives false, so the sum is still printed but on a white box with
        // the light border.
        Column(
            modifier = Modifier
                .padding(start = totalStartPadding)
                .width(totalBoxWidth),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Grade subjects have no numeric limit, so their label leaves out tmLimit.
            Text(
                text = if (isGradeSubject) "Total" else "Total (${formatMarksVal(tmLimit)})",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                fontSize = labelFontSize,
                fontWeight = FontWeight.SemiBold,
                color = SkulexTextMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The box is coloured by absence first and then by availability, so an absent student
            // gets the warning fill rather than the plain white of an unavailable total.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                shape = RoundedCornerShape(8.dp),
                color = when {
                    currentMarks.isAbsent -> Color(0xFFFFEBEE)
                    isTotalMarksAvailable -> Color(0xFFE8F5E9)
                    else -> Color.White
                },
                border = BorderStroke(
                    width = 1.dp,
                    color = when {
                        currentMarks.isAbsent -> Color.Red.copy(alpha = 0.4f)
                        isTotalMarksAvailable -> Color(0xFF2E7D32).copy(alpha = 0.6f)
                        else -> lightMaroonBorderColor
                    }
                )
            ) {
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    val displayText: String
                    val totalColor: Color
                    // Absence is checked first, so an absent student shows "AB" even for a grade
                    // subject with a stored grade; each branch sets displayText and totalColor
                    // exactly once.
                    if (currentMarks.isAbsent) {
                        displayText = "AB"
                        totalColor = Color.Red.copy(alpha = 0.8f)
                    } else if (isGradeSubject) {
                        displayText = currentMarks.grd.ifBlank { "-" }
                        totalColor = if (isTotalMarksAvailable) Color(0xFF102218) else Color(0xFF004953)
                    } else {
                        // A student with nothing entered and nothing saved shows "-" instead of a
                        // formatted zero. Once either flag is set, totSum is shown through
                        // formatMarksVal, even when a component is over its limit.
                        displayText = if (hasAnyMarks || isMarksSaved) formatMarksVal(totSum) else "-"
                        totalColor = if (isTotalMarksAvailable) Color(0xFF102218) else Color(0xFF004953)
                    }

                    // Padding and the one-line ellipsis keep a long total or grade inside the
                    // fixed totalBoxWidth box.
                    Text(
                        text = displayText,
                        modifier = Modifier.padding(horizontal = if (isCompactLayout) 2.dp else 4.dp),
                        fontSize = inputFontSize,
                        fontWeight = FontWeight.Bold,
                        color = totalColor,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
