/*
 * Declares the Retrofit calls the app makes against two backends that share one base URL. The v1
 * REST endpoints answer inside a SkulexV1Response wrapper. The legacy sku_api/index.php script
 * takes every request as a POST body and answers with LegacyApiResponse or a raw map. Every method
 * suspends and returns a Retrofit Response, so non-2xx replies reach the caller as data rather
 * than as exceptions, and the caller must check the status and the body. The interface keeps no
 * state, and no method needs another to be called first.
 */
package com.example.data.remote

import com.example.data.remote.model.AssignmentItem
import com.example.data.remote.model.AttendanceSubmitRequest
import com.example.data.remote.model.AuthResponseData
import com.example.data.remote.model.AuthTokens
import com.example.data.remote.model.ExamItem
import com.example.data.remote.model.FeeInvoiceItem
import com.example.data.remote.model.LegacyApiResponse
import com.example.data.remote.model.LegacyLoginRequest
import com.example.data.remote.model.LegacySchoolItem
import com.example.data.remote.model.LoginRequest
import com.example.data.remote.model.NoticeFeedItem
import com.example.data.remote.model.RoutinePeriodItem
import com.example.data.remote.model.SkulexV1Response
import com.example.data.remote.model.StudentItem
import com.example.data.remote.model.SubjectMarksEntry
import com.example.data.remote.model.UserProfileDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface for the v1 API (api/v1/...)
 * and the legacy SKU API (sku_api/index.php)
 */
interface SkulexApiService {

    // 0. Auth APIs
    @POST("sku_api/index.php")
    suspend fun postSkuApi(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): Response<Map<String, Any>>

    /**
     * The request body is serialised from LoginRequest, and the auth payload comes back inside the
     * v1 wrapper.
     */
    @POST("api/v1/auth/login")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<SkulexV1Response<AuthResponseData>>

    /**
     * The Authorization header receives the string exactly as passed, so the caller must build the
     * full header value, scheme included; no body is sent.
     */
    @POST("api/v1/auth/refresh")
    suspend fun refreshToken(
        @Header("Authorization") bearerToken: String
    ): Response<SkulexV1Response<AuthTokens>>

    // 1. Users
    @GET("api/v1/users/me")
    suspend fun getCurrentUser(): Response<SkulexV1Response<UserProfileDto>>

    // 2. Students
    @GET("api/v1/students")
    suspend fun getStudents(
        @Query("class_id") classId: Int,
        @Query("section_id") sectionId: Int
    ): Response<SkulexV1Response<List<StudentItem>>>

    // 3. Attendance
    @POST("api/v1/attendance/submit")
    suspend fun submitAttendance(
        @Header("Idempotency-Key") idempotencyKey: String,
        @Body request: AttendanceSubmitRequest
    ): Response<SkulexV1Response<Map<String, Any>>>

    // 4. Assignments
    @GET("api/v1/assignments")
    suspend fun getAssignments(
        @Query("class_id") classId: Int? = null
    ): Response<SkulexV1Response<List<AssignmentItem>>>

    // 5. Exams and Marks
    @GET("api/v1/exams")
    suspend fun getExams(
        @Query("session_year") sessionYear: String
    ): Response<SkulexV1Response<List<ExamItem>>>

    /**
     * All four IDs are required query parameters; rows come back as SubjectMarksEntry, the same
     * type submitMarks posts.
     */
    @GET("api/v1/marks/roster")
    suspend fun getMarksRoster(
        @Query("exam_id") examId: Int,
        @Query("class_id") classId: Int,
        @Query("section_id") sectionId: Int,
        @Query("subject_id") subjectId: Int
    ): Response<SkulexV1Response<List<SubjectMarksEntry>>>

    /**
     * As with submitAttendance, the caller must supply the Idempotency-Key; the body is a bare
     * JSON array of entries rather than an object.
     */
    @POST("api/v1/marks/submit")
    suspend fun submitMarks(
        @Header("Idempotency-Key") idempotencyKey: String,
        @Body entries: List<SubjectMarksEntry>
    ): Response<SkulexV1Response<Map<String, Any>>>

    // 6. Fees
    @GET("api/v1/fees/dues")
    suspend fun getFees(
        @Query("student_id") studentId: Int
    ): Response<SkulexV1Response<List<FeeInvoiceItem>>>

    // 7. Notices
    @GET("api/v1/notices")
    suspend fun getNotices(): Response<SkulexV1Response<List<NoticeFeedItem>>>

    // 8. Routine
    @GET("api/v1/routine/today")
    suspend fun getTodayRoutine(): Response<SkulexV1Response<List<RoutinePeriodItem>>>


    // --- Legacy sku_api endpoints ---

    @POST("sku_api/index.php")
    suspend fun getLegacySchoolList(
        @Body request: Map<String, String> = mapOf("key" to "test", "case" to "school_data")
    ): Response<LegacyApiResponse<List<LegacySchoolItem>>>

    /**
     * Uses the same sku_api/index.php path as postSkuApi and getLegacySchoolList, so only the body
     * tells these calls apart; the data field of the reply is left untyped.
     */
    @POST("sku_api/index.php")
    suspend fun postLegacyLogin(
        @Body request: LegacyLoginRequest
    ): Response<LegacyApiResponse<Any>>
}
