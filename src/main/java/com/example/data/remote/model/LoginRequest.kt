/*
 * Holds the login request body sent as JSON with snake_case keys; deviceId becomes
 * "android_device" when the caller or incoming JSON leaves it out.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
    @Json(name = "school_code") val schoolCode: String,
    @Json(name = "username") val username: String,
    @Json(name = "password") val password: String,
    @Json(name = "device_id") val deviceId: String = "android_device"
)
