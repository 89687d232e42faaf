/*
 * Sorts marks entries by roll number parsed as an integer. Unparsable values such as "12A" count
 * as 9999.
 */
package com.example.data.repository

import com.example.data.remote.model.SubjectMarksEntry

class RollNoComparator : Comparator<SubjectMarksEntry> {
    override fun compare(a: SubjectMarksEntry, b: SubjectMarksEntry): Int {
        val rollA = a.rollNo.toIntOrNull() ?: 9999
        val rollB = b.rollNo.toIntOrNull() ?: 9999
        return compareValues(rollA, rollB)
    }
}
