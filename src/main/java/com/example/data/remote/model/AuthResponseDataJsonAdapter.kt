/*
 * Reads and writes AuthResponseData as a JSON object whose tokens and user values are nested
 * objects. Each nested object is handed to the AuthTokens or UserProfileDto adapter obtained from
 * Moshi. fromJson accepts the keys in any order, ignores extra keys, and requires both keys with
 * non-null values, throwing otherwise. toJson writes tokens first, then user.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthResponseData>() {
    /**
     * selectName returns 0 for tokens, 1 for user and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tokens", "user")

    private val authTokensAdapter: JsonAdapter<AuthTokens> = moshi.adapter(AuthTokens::class.java,
        emptySet(), "tokens")

    private val userProfileDtoAdapter: JsonAdapter<UserProfileDto> =
        moshi.adapter(UserProfileDto::class.java, emptySet(), "user")

    /**
     * 38 is the 21-character prefix plus the 16-character class name plus 1 for the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AuthResponseData").append(')')
    }

    override fun fromJson(reader: JsonReader): AuthResponseData {
        var tokens: AuthTokens? = null
        var user: UserProfileDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Exceptions thrown by the nested adapters are not caught here and leave fromJson
            // unchanged.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tokens = authTokensAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("tokens", "tokens", reader)
                }
                1 -> {
                    user = userProfileDtoAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("user", "user", reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only after endObject, so an object holding only tokens is read
        // to its end and then fails on user.
        return AuthResponseData(
            tokens = tokens ?: throw Util.missingProperty("tokens", "tokens", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthResponseData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tokens")
        authTokensAdapter.toJson(writer, value_.tokens)
        writer.name("user")
        userProfileDtoAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
