/*
 * Tests SchoolFirestoreRepository against Firestore. Each test writes data either through the
 * repository or straight into a collection with FirebaseFirestore, then reads it back through the
 * repository's flows or through docs, which takes one snapshot of a whole collection. The fee and
 * school tests expect documents set directly through store to be visible to the repository. Flows
 * are read with first() or take(n).toList(), so each test blocks inside runBlocking until the
 * expected emissions arrive.
 */
package com.example.data.repository

import androidx.test.core.app.ApplicationProvider
import com.example.data.remote.model.AttendanceSubmitRecord
import com.example.data.remote.model.FeeInvoiceItem
import com.example.data.remote.model.StudentItem
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Tasks report to the main looper, which this mode runs on its own thread while the test blocks. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SchoolFirestoreRepositoryTest {
    private val repo = SchoolFirestoreRepository(ApplicationProvider.getApplicationContext())
    private val store = FirebaseFirestore.getInstance()

    /** The stand-in tells a new listener the current documents at once. */
    private fun docs(collection: String): List<DocumentSnapshot> {
        var docs = emptyList<DocumentSnapshot>()
        // The listener is removed as soon as it is registered, so docs holds only what the
        // callback delivered before remove() returned. snapshot!! throws if the callback is handed
        // a null snapshot.
        store.collection(collection).addSnapshotListener { snapshot, _ -> docs = snapshot!!.documents }.remove()
        return docs
    }

    @Test
    fun schoolTenantIsSavedAndMerged() = runBlocking {
        // This seeds a field the repository never writes. Plan must still be basic afterwards,
        // which shows that saveSchoolTenant merges into the document instead of replacing it.
        store.collection("schools").document("ABV7").set(mapOf("plan" to "basic"))
        repo.saveSchoolTenant("ABV7", "Old Name", "Main Road", "2025-26").getOrThrow()
        // A second save with the same code overwrites the name and the session, so the expected
        // values come from this call, not the first one.
        repo.saveSchoolTenant("ABV7", "New Name", "Main Road", "2026-27").getOrThrow()

        val school = docs("schools").single { it.id == "ABV7" }
        // getString is called on each field name in turn, so the expected list must follow the
        // order plan, school_name, academic_session.
        assertEquals(listOf("basic", "New Name", "2026-27"),
            listOf("plan", "school_name", "academic_session").map { school.getString(it) })
    }

    @Test
    fun studentsFlowShowsOnlyTheClassSectionAndUpdatesAfterASave() = runBlocking {
        val asha = StudentItem(1, "Asha", "1", "Class IX", "A")
        val ravi = StudentItem(4, "Ravi", "2", "Class IX", "A")
        repo.saveStudentRecord(9, 1, asha).getOrThrow()
        repo.saveStudentRecord(9, 2, StudentItem(2, "Mina", "1", "Class IX", "B")).getOrThrow()
        repo.saveStudentRecord(10, 1, StudentItem(3, "Joy", "1", "Class X", "A")).getOrThrow()

        // onEach runs before take counts an item. When the first emission is exactly [asha], it
        // saves ravi into the same class and section, and that should cause the second emission
        // [asha, ravi]. Mina (section 2) and Joy (class 10) must never appear.
        val lists = repo.getStudentsFlow(9, 1)
            .onEach { if (it == listOf(asha)) repo.saveStudentRecord(9, 1, ravi).getOrThrow() }
            .take(2).toList()
        assertEquals(listOf(listOf(asha), listOf(asha, ravi)), lists)
    }

    @Test
    fun classAttendanceIsSubmittedAndOverwrittenOnResubmission() = runBlocking {
        repo.submitClassAttendance(9, 1, "2026-10-09",
            listOf(AttendanceSubmitRecord(1, "PRESENT"), AttendanceSubmitRecord(4, "PRESENT"))).getOrThrow()
        // A second submission for the same class, section and date replaces the whole record list
        // instead of adding to it. Only student 1 remains, now absent with a remark.
        repo.submitClassAttendance(9, 1, "2026-10-09", listOf(AttendanceSubmitRecord(1, "ABSENT", "Sick"))).getOrThrow()

        val log = docs("attendance_logs").single()
        // The log id is built from the class id, the section id and the date, which is why both
        // submissions land on one document.
        assertEquals("att_9_1_2026-10-09", log.id)
        assertEquals(9L, log.getLong("class_id"))
        // Firestore returns whole numbers as Long, so student_id is compared as 1L.
        assertEquals(listOf(mapOf("student_id" to 1L, "status" to "ABSENT", "remarks" to "Sick")), log.data["records"])
    }

    @Test
    fun feeInvoicesFlowShowsOneStudentsInvoices() = runBlocking {
        val fees = store.collection("fee_invoices")
        // paid_amount is stored as the integer 200 but expected as 200.0 in FeeInvoiceItem, so the
        // mapping must widen whole numbers to Double.
        fees.document("inv_1").set(mapOf("student_id" to 4107, "invoice_id" to "INV-1", "fee_type" to "Tuition Fee",
            "due_date" to "2026-10-10", "amount" to 1200.0, "paid_amount" to 200, "due_amount" to 1000.0, "status" to "PARTIAL"))
        // inv_2 belongs to another student and has only a few fields. It must be filtered out by
        // student_id and must not break the mapping.
        fees.document("inv_2").set(mapOf("student_id" to 4108, "invoice_id" to "INV-2", "amount" to 900.0))

        assertEquals(listOf(FeeInvoiceItem("INV-1", "Tuition Fee", "2026-10-10", 1200.0, 200.0, 1000.0, "PARTIAL")),
            repo.getStudentFeeInvoicesFlow(4107).first())
    }

    @Test
    fun noticesFlowGivesTheNewestTwentyFirst() = runBlocking {
        val ids = (1..22).map {
            Thread.sleep(2) // each notice gets its own millisecond timestamp
            repo.publishSchoolNotice("Notice $it", "Body $it").getOrThrow()
        }

        // Of the 22 notices, the flow yields twenty, newest first. The titles run from 22 down to
        // 3, and notices 1 and 2 are left out.
        val notices = repo.getNoticesFlow().first()
        assertEquals((22 downTo 3).map { "Notice $it" }, notices.map { it.title })
        assertEquals(ids.last(), notices.first().id)
        // A notice published moments ago is labelled Today instead of with a date.
        assertEquals("Today", notices.first().date)
    }
}
