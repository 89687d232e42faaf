/*
 * Supplies a repository extension that returns a fixed list of ten students, all in the same class
 * and section, built in memory without any remote or stored lookup.
 */
package com.example.data.repository

import com.example.data.remote.model.StudentItem

/**
 * Takes no parameters and reads no repository state, so every call returns an equal list; ids run
 * 4101 to 4110 and each roll string is the id's last two digits, zero-padded.
 */
suspend fun SkulexRepository.getStudentsForClass(): List<StudentItem> {
        // Static sample students list
        return listOf(
            StudentItem(4101, "Aarav Sharma", "01", "Class VIII", "A", phone = "9876543210"),
            StudentItem(4102, "Anirban Roy", "02", "Class VIII", "A", phone = "9876543211"),
            StudentItem(4103, "Bipasha Mondal", "03", "Class VIII", "A", phone = "9876543212"),
            StudentItem(4104, "Debolina Sen", "04", "Class VIII", "A", phone = "9876543213"),
            StudentItem(4105, "Farhan Akhtar", "05", "Class VIII", "A", phone = "9876543214"),
            StudentItem(4106, "Ishaan Mukherjee", "06", "Class VIII", "A", phone = "9876543215"),
            StudentItem(4107, "Sayan Das", "07", "Class VIII", "A", phone = "9876543216"),
            StudentItem(4108, "Tanmay Chakraborty", "08", "Class VIII", "A", phone = "9876543217"),
            StudentItem(4109, "Zoya Parveen", "09", "Class VIII", "A", phone = "9876543218"),
            StudentItem(4110, "Priyanko Roy", "10", "Class VIII", "A", phone = "9876543219")
        )
    }
