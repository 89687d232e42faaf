/*
 * Exercises the Room database through its DAOs: a cached user and notices are written and read
 * back, and an attendance draft moves from pending to synced. The tests use the single
 * process-wide instance, so each test first empties every table.
 */
package com.example.data.local

import androidx.test.core.app.ApplicationProvider
import com.example.data.local.entity.AttendanceDraftEntity
import com.example.data.local.entity.CachedNoticeEntity
import com.example.data.local.entity.CachedUserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkulexDatabaseTest {
    /**
     * Room refuses clearAllTables on the main thread, which is why the clearing step runs on the
     * IO dispatcher.
     */
    private val db = SkulexDatabase.getDatabase(ApplicationProvider.getApplicationContext())

    /** The database is one per process, so other test classes may have left rows in it. */
    @Before
    fun clear() = runBlocking(Dispatchers.IO) { db.clearAllTables() }

    @Test
    fun cachedUserAndNoticesRoundTrip() = runBlocking {
        val user = CachedUserProfile(149, 1, "ABV7", "Sunrise Model School", "student01", "student", "ANITA SEN",
            null, "[]", "2026", contactNo = "98300")
        db.userDao().insertUser(user)
        // The update changes only the father's name, so the user read back must equal the inserted
        // one with that single field changed.
        db.userDao().updateStudentProfile(149, "ANITA SEN", "ANIL SEN", null, null, null, null)
        // The first emission of getActiveUserFlow is the stored user.
        assertEquals(user.copy(fatherName = "ANIL SEN"), db.userDao().getActiveUserFlow().first())

        // A notice inserted as a list comes back unchanged and alone.
        val notice = CachedNoticeEntity("n1", "Holiday", "School closed", "2026-12-01", "General", "HIGH", null, false)
        db.noticeDao().insertNotices(listOf(notice))
        assertEquals(listOf(notice), db.noticeDao().getAllNotices().first())
    }

    @Test
    fun draftIsListedThenMarkedSynced() = runBlocking {
        // insertDraft returns the new row's id, which then finds the draft in both listings.
        val id = db.attendanceDraftDao().insertDraft(
            AttendanceDraftEntity(idempotencyKey = "k1", schoolId = 1, classId = 7, className = "VII", sectionId = 1,
                sectionName = "A", date = "2026-12-01", recordsJson = "[]"))
        assertEquals(listOf(id), db.attendanceDraftDao().getAllDrafts().first().map { it.id })
        assertEquals(listOf(id), db.attendanceDraftDao().getPendingSyncDrafts().map { it.id })

        // Marking the draft synced removes it from the pending list but keeps it among all drafts,
        // now flagged as synced.
        db.attendanceDraftDao().markDraftSynced(id)
        assertTrue(db.attendanceDraftDao().getPendingSyncDrafts().isEmpty())
        assertTrue(db.attendanceDraftDao().getAllDrafts().first().single().isSynced)
    }
}
