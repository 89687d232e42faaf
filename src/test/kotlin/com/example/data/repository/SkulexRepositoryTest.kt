/*
 * Runs SkulexRepository end to end against an HTTP SchoolServer. connect points the skulex.baseUrl
 * system property at the server before building the repository. stop logs out, shuts down the
 * server and clears the property, so no session or URL carries over to the next test. The tests
 * cover login and the cached user, school lookup, attendance access and rosters, marks entry and
 * records, student fees and marksheets, monthly attendance, password reset, drafts and number
 * parsing. Several tests assert that failed or refused requests come back as Result failures or as
 * empty, not-allowed answers, and do not throw.
 */
package com.example.data.repository

import androidx.test.core.app.ApplicationProvider
import com.example.data.remote.model.AttendanceDayStatus
import com.example.data.remote.model.AttendanceSubmitRecord
import com.example.data.remote.model.StdMarksRecResponse
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.SchoolServer

/** The repository's jobs against the school-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SkulexRepositoryTest {
    /**
     * JUnit creates a new class instance for every test, so each test starts its own server here
     * during construction, before connect runs.
     */
    private val server = SchoolServer().apply { start() }
    private lateinit var repo: SkulexRepository

    @Before
    fun connect() {
        // The property is set before the repository is built, so the new repository is created
        // while it points at this server.
        System.setProperty("skulex.baseUrl", server.baseUrl)
        repo = SkulexRepository(ApplicationProvider.getApplicationContext())
    }

    @After
    fun stop() {
        // Logout runs first so the cached user is cleared while the repository is still usable.
        // runBlocking is needed because After methods cannot suspend.
        runBlocking { repo.logout() }
        server.stop()
        System.clearProperty("skulex.baseUrl")
    }

    @Test
    fun loginOnlineCachesTheServersUserAndLogoutClearsIt() = runBlocking {
        // The last argument asks for student, yet the returned role is teacher, so the role comes
        // from the server's answer for these credentials.
        val user = repo.login("ABV7", "teacher01", "teach150", "student").getOrThrow()

        assertEquals(listOf(150, "teacher", "R.KUMAR", "Sunrise Model School"),
            listOf(user.uid, user.role, user.displayName, user.schoolName))
        assertEquals(150, repo.activeUserFlow.first()?.uid)
        // Login also fills the notices cache. The ids are sorted because this check is not about
        // the order of noticesFlow.
        assertEquals(listOf("NOT-101", "NOT-102", "NOT-103"), repo.noticesFlow.first().map { it.id }.sorted())
        repo.logout()
        assertNull(repo.activeUserFlow.first())
    }

    @Test
    fun studentProfileEditAndPictureAreSavedToTheCachedUser() = runBlocking {
        val user = repo.login("ABV7", "student01", "learn149", "student").getOrThrow()
        // Only the fields from the father's name onward are asserted below. The picture set on the
        // next line must be kept alongside them in the cached user.
        repo.updateStudentProfile(user.uid, "ANITA SEN", "ANIL SEN", "F", "2012-04-01", "98300", null)
        repo.updateProfilePicture(user.uid, "content://avatar/1")

        val saved = repo.activeUserFlow.first()!!
        assertEquals(listOf("ANIL SEN", "F", "2012-04-01", "98300", "content://avatar/1"),
            listOf(saved.fatherName, saved.gender, saved.dob, saved.contactNo, saved.avatarUrl))
    }

    @Test
    fun schoolListAndSchoolDataComeFromTheServerAndTheChoiceIsKept() = runBlocking {
        assertEquals(listOf("Sunrise Model School", "Greenfield Model Academy"), repo.getSchoolRegistry())

        // Spaces around the code are trimmed before the lookup, and a match is remembered in
        // selectedSchoolName. An unknown code gives null.
        assertEquals("Sunrise Model School", repo.fetchSchoolData(" ABV7 "))
        assertEquals("Sunrise Model School", repo.selectedSchoolName)
        assertNull(repo.fetchSchoolData("NOPE"))
    }

    @Test
    fun teacherAttendanceAccessRosterAndOneActionShownInTheRoster() = runBlocking {
        val access = repo.checkTeacherAttendanceAccess("ABV7", "150", "2026")
        assertTrue(access.isAllowed)
        // Exactly one class and section is expected for this teacher, read as a clas and secn
        // pair.
        assertEquals("VII" to "A", access.accessItems.single().let { it.clas to it.secn })

        val date = "2026-12-15"
        // This call passes Class VII and the later one passes VII, which shows that both spellings
        // of the class reach the same roster.
        val before = repo.fetchStdAttendanceRecords("ABV7", "150", "Class VII", "2026", "A", date)
        assertEquals(listOf("4219", "4220", "4221"), before.students.map { it.sid })
        assertEquals("Attendance is done",
            repo.submitStudentAttendanceAction("ABV7", "150", "Class VII", "2026", "A", date, "4220", "P").getOrThrow())

        val after = repo.fetchStdAttendanceRecords("ABV7", "150", "VII", "2026", "A", date)
        // Only 4220 was changed, so the other two students still have an empty atd.
        assertEquals(listOf("", "P", ""), after.students.map { it.atd })
        // a class the teacher has no access for is refused
        assertTrue(repo.submitStudentAttendanceAction("ABV7", "150", "VIII", "2026", "A", date, "4220", "P").isFailure)
    }

    @Test
    fun failedRequestsAreFailuresNotSampleData() = runBlocking {
        // The server is started and then stopped at once, which gives a base URL where nothing is
        // listening.
        val stopped = SchoolServer().apply { start(); stop() }
        // an HTTP error, then no server at all
        for (baseUrl in listOf(server.baseUrl + "missing/", stopped.baseUrl)) {
            // A new repository is built for each URL after the property changes, the same way
            // connect does it.
            System.setProperty("skulex.baseUrl", baseUrl)
            val lost = SkulexRepository(ApplicationProvider.getApplicationContext())

            assertTrue(lost.submitStudentAttendanceAction("ABV7", "150", "VII", "2026", "A", "2026-12-15", "4220", "P").isFailure)
            assertFalse(lost.checkTeacherAttendanceAccess("ABV7", "150", "2026").isAllowed)
            assertFalse(lost.getTeacherMarksEntryAccess("ABV7", "150").isAllowed)
            val roster = lost.fetchStdAttendanceRecords("ABV7", "150", "VII", "2026", "A", "2026-12-15")
            // A failed roster fetch gives status "false" with no students, not sample rows.
            assertEquals("false" to 0, roster.status to roster.students.size)
            assertTrue(lost.getStudentRosterForMarksEntry("ABV7", "150", "VII", "2026", "A", "", "").isEmpty())
        }
    }

    @Test
    fun blankSchoolOrUserIsSentBlankNotAsAnotherUser() = runBlocking {
        // A blank id must reach the server as blank and be refused. This holds whether only the
        // user is blank or both the school and the user are.
        assertFalse(repo.checkTeacherAttendanceAccess("ABV7", "", "2026").isAllowed)
        assertTrue(repo.submitStudentAttendanceAction("", "", "VII", "2026", "A", "2026-12-15", "4220", "P").isFailure)
        assertTrue(repo.getStdMarksRecords("", "", "VII", "2026", "A", "1st", "5", 1, 50).students.isEmpty())
        assertFalse(repo.fetchStudentMarksheet("ABV7", "", "1").isAllowed)
    }

    @Test
    fun cancelledMarksRecordsRequestEndsWithoutAnAnswer() = runBlocking {
        var answer: StdMarksRecResponse? = null
        // UNDISPATCHED runs the body at once, so cancel() marks the job as cancelled before the
        // request starts. The request then ends by cancellation, and answer is never assigned.
        launch(start = CoroutineStart.UNDISPATCHED) {
            cancel()
            answer = repo.getStdMarksRecords("ABV7", "150", "VII", "2026", "A", "1st", "5", 1, 50)
        }.join()
        assertNull(answer)
    }

    @Test
    fun marksEntryAccessRecordsAndSaveThenTheRecordsShowIt() = runBlocking {
        val access = repo.getTeacherMarksEntryAccess("ABV7", "150")
        assertTrue(access.isAllowed)
        assertEquals(listOf("Bengali", "English"), access.accessItems.map { it.sbname })

        // Written 35 and oral 8 fit within the limits read later, 40 and 10, so this save
        // succeeds.
        val saved = repo.saveStudentMarks("ABV7", "150", "Class VII", "2026", "A", "1st", "5", "4219",
            false, "", "35", "8", "", "", "")
        assertEquals("Marks saved", saved.getOrThrow())
        // 45 written is over the limit of 40, so this save is refused with the message checked
        // below.
        val refused = repo.saveStudentMarks("ABV7", "150", "VII", "2026", "A", "1st", "5", "4220",
            false, "", "45", "8", "", "", "")
        assertEquals("Marks exceed the exam limits", refused.exceptionOrNull()?.message)

        val records = repo.getStdMarksRecords("ABV7", "150", "VII", "2026", "A", "1st", "5", 1, 50)
        // The exam limits come back as text, "40" and "10".
        assertEquals("40" to "10", records.exam!!.wm to records.exam!!.om)
        assertEquals("Written", records.marksLabels["written"])
        val anita = records.students.first { it.sid == "4219" }.marks
        // The total is the sum of the saved parts: 35 + 8 = 43.
        assertEquals(listOf("35", "8", "43"), listOf(anita.written, anita.oral, anita.total))
        // The refused save left no written mark for 4220.
        assertFalse(records.students.first { it.sid == "4220" }.marks.written.isNotBlank())
    }

    @Test
    fun studentFeesMarksheetAttendanceAndRoutine() = runBlocking {
        val fees = repo.getStudentFees("ABV7", 149)
        // Invoices come newest first: October, unpaid, ahead of September, paid.
        assertEquals(listOf("INV-2026-10" to "UNPAID", "INV-2026-09" to "PAID"), fees.map { it.invoiceId to it.status })

        assertTrue(repo.fetchStudentMarksheet("ABV7", 149, "1").isAllowed)
        val refused = repo.fetchStudentMarksheet("ABV7", 150, "1")
        // A marksheet requested for uid 150 is refused with response code 18, while uid 149 is
        // allowed.
        assertEquals(false to 18, refused.isAllowed to refused.responseCode)

        val august = repo.getStudentMonthlyAttendance(8)
        assertEquals(31, august.records.size)
        // records[14], the fifteenth entry of August, must have the holiday status.
        assertEquals(AttendanceDayStatus.HOLIDAY, august.records[14].status)
        // each month's totals are its days' counts
        for (month in listOf(august, repo.getStudentMonthlyAttendance(9))) {
            // Only the present, absent and leave counts are compared, so holidays and other
            // statuses play no part.
            val counts = month.records.groupingBy { it.status }.eachCount()
            assertEquals(listOf(counts[AttendanceDayStatus.PRESENT], counts[AttendanceDayStatus.ABSENT] ?: 0, counts[AttendanceDayStatus.LEAVE] ?: 0),
                listOf(month.daysPresent, month.daysAbsent, month.daysOnLeave))
            // Working days are exactly present + absent + leave, so holidays never count toward
            // them.
            assertEquals(month.daysPresent + month.daysAbsent + month.daysOnLeave, month.totalWorkingDays)
        }
        // Today's routine has six periods.
        assertEquals(6, repo.getTodayRoutine().size)
    }

    @Test
    fun passwordResetThenLoginWithTheNewPassword() = runBlocking {
        // The reset is keyed by school and user id, and 149 succeeds. The unknown id 999 fails.
        assertEquals("Password Reset Successfully", repo.resetPassword("ABV7", "149", "fresh-149").getOrThrow())
        assertTrue(repo.resetPassword("ABV7", "999", "x").isFailure)

        // Logging in with the new password gives the same uid, which shows the reset reached the
        // server.
        assertEquals(149, repo.login("ABV7", "student01", "fresh-149", "student").getOrThrow().uid)
        // the old password is refused by the server, and no offline session stands in for it
        assertEquals("Invalid credentials", repo.login("ABV7", "student01", "learn149", "student").exceptionOrNull()?.message)
    }

    @Test
    fun attendanceDraftIsSavedAndListed() = runBlocking {
        val records = listOf(AttendanceSubmitRecord(4219, "P", ""), AttendanceSubmitRecord(4220, "A", "late"))
        // The returned id is used to find this draft in attendanceDraftsFlow.
        val id = repo.saveAttendanceDraft(records, 7, "VII", 1, "A", "2026-12-15")

        val draft = repo.attendanceDraftsFlow.first().first { it.id == id }
        // Records are stored as id:status:remark, joined by semicolons. An empty remark leaves
        // nothing after the last colon, as in 4219:P:.
        assertEquals("4219:P:;4220:A:late", draft.recordsJson)
        // A newly saved draft is not yet synced.
        assertFalse(draft.isSynced)
    }

    @Test
    fun parseIntSafeReadsMoshiNumbersAndText() {
        // Moshi reads JSON numbers as Double, so both 4.0 and the text "4.0" give 4. Text that is
        // not a number gives 0.
        assertEquals(listOf(4, 4, 4, 0), listOf(repo.parseIntSafe(4.0), repo.parseIntSafe("4"), repo.parseIntSafe("4.0"), repo.parseIntSafe("x")))
    }

    @Test
    fun sectionAllRollRangesAndRollOrder() = runBlocking {
        // Section All merges the sections in roll order, so two students share roll 1.
        val all = repo.getStdMarksRecords("ABV7", "150", "VII", "2026", "All", "1st", "5", 1, 50)
        assertEquals(listOf("1", "1", "2", "3"), all.students.map { it.roll })

        // The last two arguments bound the roll numbers inclusively: 2 to 3 keeps rolls 2 and 3
        // across all sections.
        val range = repo.getStudentRosterForMarksEntry("ABV7", "150", "Class VII", "2026", "All", "2", "3")
        assertEquals(listOf("2", "3"), range.map { it.rollNo })
        // Blank bounds keep the whole section, and only student 4222 is in B.
        val sectionB = repo.getStudentRosterForMarksEntry("ABV7", "150", "VII", "2026", "B", "", "")
        assertEquals(listOf(4222), sectionB.map { it.studentId })
    }
}
