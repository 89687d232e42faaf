/*
 * Returns a fixed in-memory list of marks entries without calling the API, so every call gives the
 * same six rows.
 */
package com.example.data.repository

import com.example.data.remote.model.SubjectMarksEntry

/**
 * Fixed six entries. In each, the fourth to seventh values sum to the total, e.g. 68 + 18 + 0 + 9
 * = 95.
 */
suspend fun SkulexRepository.getSubjectMarksRoster(): List<SubjectMarksEntry> {
        // Grades rise with totals: 92 and above are AA, 83 and 86.5 are A+, and 78 is A.
        return listOf(
            SubjectMarksEntry(4101, "Aarav Sharma", "01", 68.0, 18.0, 0.0, 9.0, 95.0, grade = "AA"),
            SubjectMarksEntry(4102, "Anirban Roy", "02", 62.0, 16.0, 0.0, 8.5, 86.5, grade = "A+"),
            SubjectMarksEntry(4103, "Bipasha Mondal", "03", 55.0, 15.0, 0.0, 8.0, 78.0, grade = "A"),
            SubjectMarksEntry(4104, "Debolina Sen", "04", 70.0, 19.0, 0.0, 10.0, 99.0, grade = "AA"),
            SubjectMarksEntry(4105, "Farhan Akhtar", "05", 58.0, 17.0, 0.0, 8.0, 83.0, grade = "A+"),
            SubjectMarksEntry(4107, "Sayan Das", "07", 65.0, 18.0, 0.0, 9.0, 92.0, grade = "AA")
        )
    }
