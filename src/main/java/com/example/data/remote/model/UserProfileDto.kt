/*
 * Holds a user profile decoded from snake_case JSON. @JsonClass has Moshi generate its adapter,
 * which works in the same way as the adapter above.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The first six properties have no default, so a JSON without any of them fails to decode. Every
 * later key may be omitted and then takes the default shown, such as an empty permissions list or
 * a null class.
 */
@JsonClass(generateAdapter = true)
data class UserProfileDto(
    @Json(name = "uid") val uid: Int,
    @Json(name = "school_id") val schoolId: Int,
    @Json(name = "school_name") val schoolName: String,
    @Json(name = "school_code") val schoolCode: String,
    @Json(name = "role") val role: String,
    @Json(name = "display_name") val displayName: String,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    @Json(name = "permissions") val permissions: List<String> = emptyList(),
    @Json(name = "session_year") val sessionYear: String = "2026-2027",
    @Json(name = "class_id") val classId: Int? = null,
    @Json(name = "class_name") val className: String? = null,
    @Json(name = "section_id") val sectionId: Int? = null,
    @Json(name = "section_name") val sectionName: String? = null,
    @Json(name = "roll_no") val rollNo: String? = null
)
