/*
 * Reads and writes school data in Cloud Firestore. The write methods (school tenant, student,
 * attendance, notice) run on the IO dispatcher inside runCatching and suspend on the Firestore
 * Task through awaitTask, so a failure comes back as a failed Result instead of being thrown. The
 * live reads (students of a class and section, one student's fee invoices, the latest notices)
 * wrap a snapshot listener in callbackFlow. They map each document to a model, filling gaps with
 * default values, and skip any document whose mapping throws. Each listener stays registered until
 * the collector stops, and one lazily created Firestore instance serves all methods.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.local.entity.CachedNoticeEntity
import com.example.data.remote.model.AttendanceSubmitRecord
import com.example.data.remote.model.FeeInvoiceItem
import com.example.data.remote.model.StudentItem
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SchoolFirestoreRepository(private val context: Context) {

    /**
     * The instance is obtained on first access by any method, not at construction, so building the
     * repository does not touch Firebase.
     */
    private val firestore: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }

    // Helper to wait for Task completion in suspend blocks
    private suspend fun <T> Task<T>.awaitTask(): T {
        // Turns the Task's callbacks into one suspension. On success the caller resumes with the
        // result, and on failure the exception is rethrown in the caller.
        return suspendCancellableCoroutine { continuation ->
            addOnSuccessListener { continuation.resume(it) }
            addOnFailureListener { continuation.resumeWithException(it) }
            // Cancelling the continuation makes the caller see a CancellationException. Inside the
            // callers' runCatching this becomes a failed Result.
            addOnCanceledListener { continuation.cancel() }
        }
    }

    // Initialize or update this school's tenant info on Firebase
    suspend fun saveSchoolTenant(schoolCode: String, name: String, address: String, session: String): Result<Unit> = withContext(Dispatchers.IO) {
        // The explicit Unit type keeps the block's last expression, the Int returned by Log.d,
        // from turning the result into Result<Int>.
        runCatching<Unit> {
            val tenantData = mapOf(
                "school_code" to schoolCode,
                "school_name" to name,
                "address" to address,
                "academic_session" to session,
                "updated_at" to System.currentTimeMillis()
            )
            // The school code is the document id, so saving the same code again updates one
            // document. Merge keeps any stored fields that are not in this map.
            firestore.collection(COLLECTION_SCHOOLS).document(schoolCode)
                .set(tenantData, SetOptions.merge())
                .awaitTask()
            Log.d(TAG, "School tenant $schoolCode saved successfully.")
        }
    }

    // Sync Students online in real-time
    fun getStudentsFlow(classId: Int, sectionId: Int): Flow<List<StudentItem>> = callbackFlow {
        val listener = firestore.collection(COLLECTION_STUDENTS)
            .whereEqualTo("class_id", classId)
            .whereEqualTo("section_id", sectionId)
            .addSnapshotListener { snapshot, err ->
                if (err != null) {
                    // On a listener error nothing is sent and the flow stays open, so the
                    // collector simply gets no new list and sees no exception.
                    Log.w(TAG, "Listen failed for students", err)
                    return@addSnapshotListener
                }
                // A null snapshot yields an empty list. Missing fields fall back to defaults: for
                // example, a document without student_id maps to studentId 0, and one without
                // roll_no maps to "1".
                val list = snapshot?.documents?.mapNotNull { doc ->
                    try {
                        StudentItem(
                            studentId = doc.getLong("student_id")?.toInt() ?: 0,
                            rollNo = doc.getString("roll_no") ?: "1",
                            name = doc.getString("name") ?: "",
                            className = doc.getString("class_name") ?: "Class IX",
                            sectionName = doc.getString("section_name") ?: "A",
                            fatherName = doc.getString("father_name") ?: "",
                            motherName = doc.getString("mother_name") ?: "",
                            phone = doc.getString("phone") ?: "",
                            attendanceStatus = doc.getString("attendance_status") ?: "PRESENT",
                            remarks = doc.getString("remarks") ?: ""
                        )
                    } catch (e: Exception) {
                        // Returning null drops only this document from the list. Its siblings are
                        // still emitted.
                        null
                    }
                } ?: emptyList()
                // The result of trySend is not checked, so a list that cannot be buffered is
                // silently lost.
                trySend(list)
            }
        // awaitClose keeps the producer suspended while the flow is collected. When collection
        // ends, the listener is removed so Firestore stops pushing snapshots.
        awaitClose { listener.remove() }
    }.flowOn(Dispatchers.IO)

    // Add or Update a Student record on Firestore
    suspend fun saveStudentRecord(classId: Int, sectionId: Int, student: StudentItem): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            val studentMap = mapOf(
                "student_id" to student.studentId,
                "roll_no" to student.rollNo,
                "name" to student.name,
                "class_name" to student.className,
                "section_name" to student.sectionName,
                "father_name" to student.fatherName,
                "mother_name" to student.motherName,
                "phone" to student.phone,
                "attendance_status" to student.attendanceStatus,
                "remarks" to student.remarks,
                "class_id" to classId,
                "section_id" to sectionId,
                "updated_at" to System.currentTimeMillis()
            )
            // The document id comes from the student id, for example 42 becomes "std_42", so
            // saving the same student merges into one document. The class_id and section_id
            // written here are the fields getStudentsFlow filters on.
            firestore.collection(COLLECTION_STUDENTS).document("std_${student.studentId}")
                .set(studentMap, SetOptions.merge())
                .awaitTask()
        }
    }

    // Submit daily class attendance to Firestore
    suspend fun submitClassAttendance(classId: Int, sectionId: Int, date: String, records: List<AttendanceSubmitRecord>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            // There is one document per class, section and date, for example classId 9 and
            // sectionId 2 give "att_9_2_" followed by the date. Submitting again for that day
            // writes to the same document.
            val docId = "att_${classId}_${sectionId}_${date}"
            val attendanceMap = mapOf(
                "class_id" to classId,
                "section_id" to sectionId,
                "date" to date,
                "timestamp" to System.currentTimeMillis(),
                "records" to records.map { 
                    mapOf(
                        "student_id" to it.studentId,
                        "status" to it.status,
                        "remarks" to it.remarks
                    )
                }
            )
            // With merge, the records array is replaced as a whole value, not combined with the
            // stored entries.
            firestore.collection(COLLECTION_ATTENDANCE).document(docId)
                .set(attendanceMap, SetOptions.merge())
                .awaitTask()
        }
    }

    // Get Student Invoices Flow
    fun getStudentFeeInvoicesFlow(studentId: Int): Flow<List<FeeInvoiceItem>> = callbackFlow {
        val listener = firestore.collection(COLLECTION_FEES)
            .whereEqualTo("student_id", studentId)
            .addSnapshotListener { snapshot, err ->
                if (err != null) {
                    Log.w(TAG, "Listen failed for fees", err)
                    return@addSnapshotListener
                }
                val invoices = snapshot?.documents?.mapNotNull { doc ->
                    try {
                        FeeInvoiceItem(
                            invoiceId = doc.getString("invoice_id") ?: doc.id,
                            feeType = doc.getString("fee_type") ?: "Tuition Fee",
                            dueDate = doc.getString("due_date") ?: "2026-10-10",
                            amount = doc.getDouble("amount") ?: 0.0,
                            paidAmount = doc.getDouble("paid_amount") ?: 0.0,
                            dueAmount = doc.getDouble("due_amount") ?: 0.0,
                            status = doc.getString("status") ?: "UNPAID"
                        )
                    } catch (e: Exception) {
                        null
                    }
                } ?: emptyList()
                trySend(invoices)
            }
        awaitClose { listener.remove() }
    }.flowOn(Dispatchers.IO)

    // Sync live Notices Flow
    fun getNoticesFlow(): Flow<List<CachedNoticeEntity>> = callbackFlow {
        // Returns the 20 newest notices by timestamp. Firestore's orderBy leaves out documents
        // that have no timestamp field.
        val listener = firestore.collection(COLLECTION_NOTICES)
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .limit(20)
            .addSnapshotListener { snapshot, err ->
                if (err != null) {
                    Log.w(TAG, "Listen failed for notices", err)
                    return@addSnapshotListener
                }
                val noticesList = snapshot?.documents?.mapNotNull { doc ->
                    try {
                        // isRead is always false here, because read state is not stored in
                        // Firestore.
                        CachedNoticeEntity(
                            id = doc.getString("notice_id") ?: doc.id,
                            title = doc.getString("title") ?: "",
                            content = doc.getString("content") ?: "",
                            date = doc.getString("published_date") ?: "Today",
                            category = doc.getString("category") ?: "General",
                            priority = doc.getString("priority") ?: "NORMAL",
                            attachmentUrl = doc.getString("attachment_url"),
                            isRead = false
                        )
                    } catch (e: Exception) {
                        null
                    }
                } ?: emptyList()
                trySend(noticesList)
            }
        awaitClose { listener.remove() }
    }.flowOn(Dispatchers.IO)

    // Post a notice
    suspend fun publishSchoolNotice(title: String, content: String, category: String = "General", priority: String = "NORMAL"): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            // One random UUID is used both as the notice_id field and, with a "notice_" prefix, as
            // the document id. Because getNoticesFlow reads notice_id, its ids equal the value
            // returned here.
            val noticeId = UUID.randomUUID().toString()
            val noticeMap = mapOf(
                "notice_id" to noticeId,
                "title" to title,
                "content" to content,
                "category" to category,
                "priority" to priority,
                "published_date" to "Today",
                "timestamp" to System.currentTimeMillis()
            )
            // Set without merge writes the whole document. Each call uses a fresh UUID, so it
            // targets a new document.
            firestore.collection(COLLECTION_NOTICES).document("notice_$noticeId")
                .set(noticeMap)
                .awaitTask()
            // As the block's last expression, the id becomes the success value of the
            // Result<String>.
            noticeId
        }
    }

    /**
     * Writers and listeners share these collection names, so renaming one changes where both sides
     * read and write.
     */
    companion object {
        private const val COLLECTION_ATTENDANCE = "attendance_logs"
        private const val COLLECTION_FEES = "fee_invoices"
        private const val COLLECTION_NOTICES = "school_notices"
        private const val COLLECTION_SCHOOLS = "schools"
        private const val COLLECTION_STAFF = "staff"
        private const val COLLECTION_STUDENTS = "students"
        private const val TAG = "SchoolFirestoreRepo"
    }
}
