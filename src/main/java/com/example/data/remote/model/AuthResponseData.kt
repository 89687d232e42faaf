/*
 * Authentication response body: AuthTokens under tokens and a UserProfileDto under user.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponseData(
    @Json(name = "tokens") val tokens: AuthTokens,
    @Json(name = "user") val user: UserProfileDto
)
