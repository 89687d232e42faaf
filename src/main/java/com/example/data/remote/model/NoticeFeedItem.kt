/*
 * Models one notice from a remote feed as seven strings read from same-named JSON keys.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only author has a default, so it alone may be absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class NoticeFeedItem(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "content") val content: String,
    @Json(name = "date") val date: String,
    @Json(name = "category") val category: String,
    @Json(name = "priority") val priority: String,
    @Json(name = "author") val author: String = "Administration"
)
