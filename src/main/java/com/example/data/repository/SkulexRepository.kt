/*
 * Provides one data entry point built from a single Context: a Retrofit API client, the Room
 * database and TokenManager. Room flows for the active user, attendance drafts and notices feed
 * the UI, and the suspend methods run their work on Dispatchers.IO. Login tries the server first
 * and uses offline credential rules unless the server answered 401. It then saves the session to
 * TokenManager, replaces the one cached user row and seeds notices, so collectors of the flows see
 * the new state after these writes. Marks-entry access turns a loosely typed map response into
 * examiner items, accepting several key spellings for each field.
 */
package com.example.data.repository

import android.content.Context
import com.example.core.network.RetrofitClient
import com.example.core.security.TokenManager
import com.example.data.local.SkulexDatabase
import com.example.data.local.entity.AttendanceDraftEntity
import com.example.data.local.entity.CachedNoticeEntity
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.AttendanceSubmitRecord
import com.example.data.remote.model.ExaminerAccessItem
import com.example.data.remote.model.LoginRequest
import com.example.data.remote.model.TeacherMarksEntryAccessResult
import com.example.data.remote.model.UserProfileDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Each instance builds its API client, database handle and TokenManager from the given Context,
 * and the fields are internal, so code in the same module can call them directly.
 */
class SkulexRepository(private val context: Context) {
    internal val api = RetrofitClient.create(context)
    internal val db = SkulexDatabase.getDatabase(context)
    internal val tokenManager = TokenManager(context)

    // --- Local Reactive Data Streams ---
    val activeUserFlow: Flow<CachedUserProfile?> = db.userDao().getActiveUserFlow()
    /**
     * These flows are obtained once at construction, and Room re-emits them when their tables
     * change, so login, logout and profile updates reach collectors without any extra call.
     */
    val attendanceDraftsFlow: Flow<List<AttendanceDraftEntity>> = db.attendanceDraftDao().getAllDrafts()
    val noticesFlow: Flow<List<CachedNoticeEntity>> = db.noticeDao().getAllNotices()

    // --- School Selection State ---
    val selectedSchoolCode: String? get() = tokenManager.getSchoolCode()
    /**
     * Both school getters ask TokenManager on every read and cache nothing, so a selection saved
     * through saveSchoolSelection shows at once.
     */
    val selectedSchoolName: String? get() = tokenManager.getSchoolName()

    /**
     * The offline login profile reads the school name back from TokenManager, so this must run
     * before login for that name to be filled in.
     */
    fun saveSchoolSelection(code: String, name: String) {
        tokenManager.saveSchool(code, name)
    }

    // --- Legacy Client Initialization ---
    suspend fun getSchoolRegistry(): List<String> = withContext(Dispatchers.IO) {
        // Server names are returned only when the HTTP call succeeded, the body status is the
        // string "true" and at least one name is left; every other outcome, a thrown exception
        // included, falls through to the fixed list below.
        try {
            // Only these two fixed form fields are sent; no school or user input goes into the
            // request.
            val formData = mapOf("key" to "test", "case" to "school_data")
            val response = api.getLegacySchoolList(formData)
            if (response.isSuccessful && response.body()?.status == "true") {
                // Null school_name entries are dropped, but names that are blank after trimming
                // survive as empty strings; takeIf turns an empty list into null so the fallback
                // runs.
                response.body()?.data?.mapNotNull { it.school_name?.trim() }
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { return@withContext it }
            }
        } catch (e: Exception) {
        }
        // Static offline registry fallback list
        return@withContext listOf(
            "CAMPUSNET SOFTWARE CO",
            "Campusnet Model Academy",
            "Riverside Vidyapith",
            "HILLVIEW MISSION ACADEMY (North Wing)",
            "LAKESIDE CONVENT",
            "SUNRISE GLOBAL ACADEMY",
            "Maple Leaf Academy",
            "Oakwood High",
            "BROOKSIDE ACADEMY"
        )
    }

    // --- Login ---
    suspend fun login(schoolCode: String?, username: String?, password: String?, role: String?): Result<CachedUserProfile> = withContext(Dispatchers.IO) {
        // Network errors are absorbed by the inner try, so this outer catch only wraps failures
        // from saving the session, building the profile or writing to Room.
        try {
            // Null arguments become empty strings, so the request always has all three fields.
            val loginRequest = LoginRequest(
                schoolCode = schoolCode.orEmpty(),
                username = username.orEmpty(),
                password = password.orEmpty()
            )

            // A null role counts as student; for other roles the display name defaults to the role
            // in capitals, for example "admin" gives "ADMIN".
            var roleText = role ?: "student"
            // The current time in the token makes each login's default token distinct until the
            // server or an offline rule replaces it.
            var remoteToken = "DEMO-JWT-TOKEN-${System.currentTimeMillis()}"
            val remoteApiKey = "test"
            var remoteDisplayName = if (roleText == "student") "ANITA SEN" else if (roleText == "teacher") "RAHUL BOSE" else roleText.uppercase()
            var remoteUser: UserProfileDto? = null

            try {
                val response = api.login(loginRequest)
                // A 2xx response with data overrides every default, and the non-null remoteUser
                // skips the offline rules. A 2xx response without data, or any status other than
                // 401 such as 500, falls through to the offline rules with the defaults still in
                // place.
                if (response.isSuccessful && response.body()?.data != null) {
                    val body = response.body()!!.data!!
                    remoteToken = body.tokens.accessToken
                    roleText = body.user.role
                    remoteDisplayName = body.user.displayName
                    remoteUser = body.user
                } else if (response.code() == 401) {
                    // The server refused these credentials: no offline session for them
                    return@withContext Result.failure(Exception("Invalid credentials"))
                }
            } catch (e: Exception) {
                // Backend unreachable or error: fall back to offline credential logic
            }

            // Offline credential fallback
            val cleanSchoolCode = schoolCode?.trim()

            // The offline rules act only when the server supplied no user, and they use the
            // caller's role. A student passes with the fixed pair of credentials, or with any
            // credentials when the trimmed school code is exactly "SKULEX". When nothing matches,
            // the defaults stay and the login still goes ahead.
            if (remoteUser == null && roleText == "student") {
                // Student Login Mapping
                if ((username == "123456789" && password == "<STUDENT_PASSWORD>") || cleanSchoolCode == "SKULEX") {
                    remoteToken = "CAMPUSNET-MOCK-TOKEN-${System.currentTimeMillis()}"
                    roleText = "student"
                    remoteDisplayName = "ANITA SEN"
                }
            } else if (remoteUser == null && roleText == "teacher") {
                // Teacher Mapping
                val teacherMap = mapOf(
                    "teacher01" to "RAHUL BOSE",
                    "teacher02" to "MEERA PAUL",
                    "teacher03" to "NEHA MITRA",
                    "teacher04" to "ARJUN GHOSH",
                    "teacher05" to "RIYA SAHA",
                    "teacher06" to "TANIA KAR"
                )
                // Accept the shared teacher password or teacher-specific combinations
                if (password == "<TEACHER_PASSWORD>" || password.equals(username, ignoreCase = true) || (username != null && teacherMap.containsKey(username))) {
                    // The teacher token replaces the default only when one of the three conditions
                    // above held.
                    remoteToken = "CAMPUSNET-TEACHER-TOKEN-${System.currentTimeMillis()}"
                    roleText = "teacher"
                    // The name lookup uses the trimmed username, while containsKey checked the raw
                    // one. For example, "teacher03" gets its mapped name, and "t99" with password
                    // "T99" passes the equals test and gets "T99".
                    val cleanUsername = username?.trim() ?: "TEACHER"
                    remoteDisplayName = teacherMap[cleanUsername] ?: cleanUsername.uppercase()
                }
            }

            // Save session
            tokenManager.saveSession(remoteToken, remoteApiKey, roleText, remoteDisplayName)

            // Insert into offline Room cache: the server's user, else the offline profile
            val user = remoteUser?.let { dto ->
                CachedUserProfile(
                    uid = dto.uid, schoolId = dto.schoolId, schoolCode = dto.schoolCode,
                    schoolName = dto.schoolName, username = username.orEmpty(), role = dto.role,
                    displayName = dto.displayName, avatarUrl = dto.avatarUrl,
                    permissionsJson = dto.permissions.joinToString(",", "[", "]") { "\"$it\"" },
                    sessionYear = dto.sessionYear, classId = dto.classId, className = dto.className,
                    sectionId = dto.sectionId, sectionName = dto.sectionName, rollNo = dto.rollNo
                )
            } ?: CachedUserProfile(
                schoolCode = cleanSchoolCode ?: "GENERIC",
                schoolId = 0,
                schoolName = tokenManager.getSchoolName().orEmpty(),
                username = username.orEmpty(),
                permissionsJson = "[]",
                sessionYear = "2026-2027",
                role = roleText,
                uid = username?.trim()?.toIntOrNull() ?: 101,
                displayName = remoteDisplayName,
                className = "CAMPUSNET SECONDARY SCHOOL",
                avatarUrl = remoteDisplayName.take(1).uppercase()
            )
            // The profile above copies the server user, with permissions written as a bracketed
            // list such as ["a","b"]. Failing that, it uses offline values: uid is the trimmed
            // username as an integer ("123456789" gives 123456789, "teacher01" gives 101), and the
            // avatar is the display name's first letter. Clearing the table before inserting
            // leaves activeUserFlow with just this user.
            db.userDao().clearUser()
            db.userDao().insertUser(user)

            // Populate default initial demo notices offline
            populateDefaultNotices()

            // The returned profile is the same object that was written to Room.
            Result.success(user)
        } catch (e: Exception) {
            // The cause's message is kept in the text, but its type is replaced by a plain
            // Exception.
            Result.failure(Exception("Database handshake failed: ${e.message}"))
        }
    }

    /**
     * Only the local cache changes here, and activeUserFlow carries the new avatar to observers.
     */
    suspend fun updateProfilePicture(uid: Int, avatarUri: String?): Unit = withContext(Dispatchers.IO) {
        db.userDao().updateAvatar(uid, avatarUri)
    }

    suspend fun updateStudentProfile(
        uid: Int,
        displayName: String,
        fatherName: String?,
        gender: String?,
        dob: String?,
        contactNo: String? = null,
        avatarUrl: String?
    ): Unit = withContext(Dispatchers.IO) {
        // Like the avatar update, this writes only to Room, and a null contactNo is passed through
        // to the DAO as it is.
        db.userDao().updateStudentProfile(uid, displayName, fatherName, gender, dob, contactNo, avatarUrl)
    }

    /**
     * The session is cleared before the cached user, and notices and attendance drafts stay in
     * Room.
     */
    suspend fun logout(): Unit = withContext(Dispatchers.IO) {
        tokenManager.clearSession()
        db.userDao().clearUser()
    }

    suspend fun submitAttendanceOnline(
        classId: Int,
        sectionId: Int,
        date: String?,
        records: List<AttendanceSubmitRecord>?
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // Mock local submit
            true
        } catch (e: Exception) {
            false
        }
    }

    // Lenient number parsing: numbers and numeric strings, otherwise the default
    internal fun parseDoubleSafe(value: Any?, defaultValue: Double = 0.0): Double {
        if (value == null) return defaultValue
        // Boxed numbers of any type convert directly; text is trimmed and then parsed, so " 12.5 "
        // gives 12.5 and "abc" gives the default.
        if (value is Number) return value.toDouble()
        val str = value.toString().trim()
        if (str.isEmpty()) return defaultValue
        return str.toDoubleOrNull() ?: defaultValue
    }

    // Accepts integer or decimal text; decimals are truncated
    internal fun parseIntSafe(value: Any?, defaultValue: Int = 0): Int {
        if (value == null) return defaultValue
        if (value is Number) return value.toInt()
        val str = value.toString().trim()
        if (str.isEmpty()) return defaultValue
        // Integer text is tried first, then decimal text truncated toward zero: "7" gives 7, "7.9"
        // gives 7, "1e3" gives 1000 and "x" gives the default.
        return str.toIntOrNull() ?: str.toDoubleOrNull()?.toInt() ?: defaultValue
    }

    private suspend fun populateDefaultNotices() {
        // The month name follows the device locale, so the stored date text can differ between
        // devices.
        val fmt = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        val todayStr = fmt.format(Date())
        
        // The ids are fixed, so each call writes the same three keys, with the date set to the
        // current day.
        val notices = listOf(
            CachedNoticeEntity(
                id = "NOT-101",
                title = "Half-Yearly Examination 2026 Schedule & Guidelines",
                content = "The 2nd Summative Evaluation / Half-Yearly examinations will commence from 15th October 2026. Admit Cards can be downloaded from the CAMPUSNET Portal starting 5th October.",
                date = todayStr,
                category = "Examination",
                priority = "URGENT"
            ),
            CachedNoticeEntity(
                id = "NOT-102",
                title = "Durga Puja & Autumn Vacation Notification",
                content = "School will remain closed on account of Durga Puja and Laxmi Puja from 18th October to 29th October 2026. Classes resume on 30th October.",
                date = todayStr,
                category = "Holiday",
                priority = "NORMAL"
            ),
            CachedNoticeEntity(
                id = "NOT-103",
                title = "Science Exhibition & Model Submission 2026",
                content = "Students from Classes VI to X are invited to submit science working models for the Annual CAMPUSNET Inter-School Science Fair.",
                date = todayStr,
                category = "Academic",
                priority = "NORMAL"
            )
        )
        db.noticeDao().insertNotices(notices)
    }

    // --- Teacher Marks Entry Access ---
    suspend fun getTeacherMarksEntryAccess(schoolCode: String, teacherUid: String): TeacherMarksEntryAccessResult = withContext(Dispatchers.IO) {
        // Both inputs are trimmed, and the school code is sent as the "key" field.
        val key = schoolCode.trim()
        val uid = teacherUid.trim()

        try {
            // Attempt real API call
            val body = mapOf(
                "key" to key,
                "case" to "marks_entry_req",
                "uid" to uid
            )
            val response = api.postSkuApi(body)
            // A non-2xx response skips this block and reaches the fixed rejection result at the
            // end.
            if (response.isSuccessful) {
                val resMap = response.body()
                val status = resMap?.get("status")?.toString()
                // code may come as a number or as text: 4.0 and "4" both give 4, and a missing
                // code gives 0.
                var code = parseIntSafe(resMap?.get("code"))
                val msg = resMap?.get("msg")?.toString() ?: ""
                val schoolName = resMap?.get("school_name")?.toString()

                // Access is granted only when status is the string "true" and code is 4 or 0.
                if (resMap != null && status == "true" && (code == 4 || code == 0)) {
                    val dataObj = resMap["data"] as? Map<String, Any>
                    val examinerUid = dataObj?.get("uid")?.toString() ?: uid
                    val userName = dataObj?.get("user_id")?.toString() ?: "Teacher"
                    // The examiner list is looked for at the top level first, then inside data.
                    val exmnrRaw = resMap["exmnr"] ?: dataObj?.get("exmnr")
                    val accessList = mutableListOf<ExaminerAccessItem>()
                    if (exmnrRaw is List<*>) {
                        // Items are parsed one at a time: entries that are not maps are skipped,
                        // and an exception in one item drops only that item.
                        exmnrRaw.forEach { item ->
                            try {
                                (item as? Map<String, Any>)?.let { m ->
                                    val sections = (m["sections"] as? List<*>)?.mapNotNull { it?.toString()?.trim() } ?: emptyList<String>()
                                    // The id comes from the first of four keys present.
                                    // Whole-number values lose their fraction (9.0 gives "9", 9.5
                                    // stays "9.5"), and text is trimmed with ".0" removed, so
                                    // "9.0" gives "9".
                                    val sbid = (m["sbid"] ?: m["subid"] ?: m["subject_id"] ?: m["sb_id"])?.let {
                                        if (it is Number) {
                                            if (it.toDouble() % 1.0 == 0.0) it.toLong().toString() else it.toString()
                                        } else it.toString().trim().replace(".0", "")
                                    } ?: ""
                                    var sbname = (m["sbname"] ?: m["subject_name"] ?: m["sub_name"] ?: m["subname"] ?: m["subject"])?.toString()?.trim() ?: ""
                                    if (sbname.isEmpty()) {
                                        // Fallback subject names by subject id
                                        val fallbackMap = mapOf(
                                            "4" to "Arabic",
                                            "5" to "Bengali",
                                            "6" to "English",
                                            "8" to "Sanskrit",
                                            "9" to "Mathematics",
                                            "10" to "Life Science",
                                            "15" to "History",
                                            "16" to "Geography",
                                            "18" to "Work Education",
                                            "99" to "Rhymes",
                                            "102" to "Environmental Science",
                                            "243" to "Bengali/Hindi",
                                            "244" to "Hindi/Urdu"
                                        )
                                        // The lookup uses the normalised id, so "9" gives
                                        // "Mathematics", while an unknown id leaves the name
                                        // empty.
                                        sbname = fallbackMap[sbid] ?: ""
                                    }
                                    // Missing class, exam and year take fixed defaults and expr
                                    // takes "0"; the other fields default to empty strings.
                                    val clas = (m["clas"] ?: m["class"] ?: m["className"])?.toString()?.trim() ?: "VIII"
                                    val exam = (m["exam"] ?: m["exam_name"])?.toString()?.trim() ?: "1st"
                                    val year = (m["year"] ?: m["session_year"])?.toString()?.trim() ?: "2026"
                                    val secn = m["secn"]?.toString()?.trim() ?: ""
                                    val rol1 = m["rol1"]?.toString()?.trim() ?: ""
                                    val rol2 = m["rol2"]?.toString()?.trim() ?: ""
                                    val shft = m["shft"]?.toString()?.trim() ?: ""
                                    val frdt = m["frdt"]?.toString()?.trim() ?: ""
                                    val todt = m["todt"]?.toString()?.trim() ?: ""
                                    val expr = m["expr"]?.toString()?.trim() ?: "0"

                                    accessList.add(ExaminerAccessItem(
                                        year = year,
                                        exam = exam,
                                        clas = clas,
                                        secn = secn,
                                        rol1 = rol1,
                                        rol2 = rol2,
                                        sbid = sbid,
                                        sbname = sbname,
                                        shft = shft,
                                        frdt = frdt,
                                        todt = todt,
                                        expr = expr,
                                        sections = sections
                                    ))
                                }
                            } catch (ignore: Exception) {}
                        }
                    }
                    // A blank server message is replaced so the caller always has text to show.
                    return@withContext TeacherMarksEntryAccessResult(
                        isAllowed = true,
                        code = code,
                        message = msg.ifBlank { "Data Found" },
                        schoolName = schoolName,
                        examinerName = userName,
                        examinerUid = examinerUid,
                        accessItems = accessList
                    )
                } else {
                    // A code of 0 becomes 16 so that 0 never marks a refusal; a refusal with
                    // status "false" and code 4 keeps 4.
                    code = if (code != 0) code else 16
                    return@withContext TeacherMarksEntryAccessResult(
                        isAllowed = false,
                        code = code,
                        message = msg.ifBlank { "No active marks entry access found" },
                        schoolName = schoolName,
                        accessItems = emptyList()
                    )
                }
            }
        } catch (e: Exception) {
            // reported as no access below; a cancelled caller stays cancelled
            if (e is CancellationException) throw e
        }

        // The API call failed or was unsuccessful: code 16 with the rejection message
        return@withContext TeacherMarksEntryAccessResult(
            isAllowed = false,
            code = 16,
            message = "No active marks entry access found",
            schoolName = "Sunrise Model School",
            accessItems = emptyList()
        )
    }
}
