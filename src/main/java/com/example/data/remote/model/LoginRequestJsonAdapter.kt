/*
 * Reads and writes LoginRequest as a JSON object with four string keys. fromJson walks the object
 * once, matching keys against options by index and keeping each non-null value, while mask0
 * records whether device_id was seen. When it was, the primary constructor is called directly;
 * otherwise a reflective constructor, cached in constructorRef, fills in deviceId. toJson writes
 * all four keys in a fixed order through one shared String adapter.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [LoginRequest].
 *
 * When `device_id` is absent, the Kotlin default-arguments constructor is used
 * with a bit mask marking which parameters take their defaults.
 */
internal class LoginRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LoginRequest>() {

    /**
     * selectName returns the position in this list (0 for school_code through 3 for device_id) or
     * -1 for any other key, so the when branches below depend on this order.
     */
    private val options = JsonReader.Options.of("school_code", "username", "password", "device_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "schoolCode")

    /**
     * Looked up on first use; if two threads race, both find the same constructor, so the second
     * write is harmless.
     */
    @Volatile private var constructorRef: Constructor<LoginRequest>? = null

    override fun toString(): String {
        return buildString(34) { append("GeneratedJsonAdapter(").append("LoginRequest").append(')') }
    }

    override fun fromJson(reader: JsonReader): LoginRequest {
        var schoolCode: String? = null
        var username: String? = null
        var password: String? = null
        var deviceId: String? = null
        // All bits start set, meaning every parameter takes its default; only deviceId declares
        // one, so bit 3 is the bit that matters.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here, while a missing key is only reported
                    // after the loop; a repeated key keeps its last value.
                    schoolCode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("schoolCode", "school_code", reader)
                }
                1 -> {
                    username = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("username", "username", reader)
                }
                2 -> {
                    password = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("password", "password", reader)
                }
                3 -> {
                    deviceId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceId", "device_id", reader)
                    // Clearing bit 3 turns -1 (0xFFFFFFFF) into 0xFFFFFFF7, which is the value the
                    // check below tests for.
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
            }
        }
        reader.endObject()

        // Fast path: all 4 fields present
        if (mask0 == 0xFFFFFFF7.toInt()) {
            if (schoolCode == null) throw Util.missingProperty("schoolCode", "school_code", reader)
            if (username == null) throw Util.missingProperty("username", "username", reader)
            if (password == null) throw Util.missingProperty("password", "password", reader)
            // deviceId cannot be null here, because reaching this branch means case 3 assigned it.
            return LoginRequest(schoolCode, username, password, deviceId!!)
        }

        // Defaults path
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Targets the Kotlin default-arguments constructor: the four strings, then the int
            // mask, then a marker parameter.
            localConstructor = LoginRequest::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }
        if (schoolCode == null) throw Util.missingProperty("schoolCode", "school_code", reader)
        if (username == null) throw Util.missingProperty("username", "username", reader)
        if (password == null) throw Util.missingProperty("password", "password", reader)
        // With mask0 still -1, bit 3 is set, so the constructor substitutes the default for the
        // null deviceId; the trailing null fills the marker slot.
        return localConstructor.newInstance(schoolCode, username, password, deviceId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: LoginRequest?) {
        // A null value is rejected here; writing a nullable LoginRequest needs nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("school_code")
        stringAdapter.toJson(writer, value.schoolCode)
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("device_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }
}
