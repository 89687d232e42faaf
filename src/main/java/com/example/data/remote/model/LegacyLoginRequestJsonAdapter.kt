/*
 * Converts LegacyLoginRequest to and from a JSON object, using one shared String adapter for all
 * four keys. fromJson rejects a JSON null for any key and rejects a missing key, user_id or
 * password. It uses the mask to decide whether case needs its "log_in" default, which it supplies
 * through a cached reflective constructor. toJson writes the four keys in a fixed order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LegacyLoginRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LegacyLoginRequest>() {
    private val options: Options = Options.of("key", "case", "user_id", "password")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "key")

    @Volatile
    private var constructorRef: Constructor<LegacyLoginRequest>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("LegacyLoginRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): LegacyLoginRequest {
        var key: String? = null
        var case: String? = null
        var user_id: String? = null
        var password: String? = null
        // Only bit 1, for case, is ever cleared, since case is the sole property with a default.
        // The other properties are enforced as required instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the value read earlier. Unknown names return -1 and are
            // skipped.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails at once through unexpectedNull, while a key that is absent
                    // is caught later by missingProperty.
                    key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
                            reader)
                }
                1 -> {
                    case = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("case",
                            "case", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                            "user_id", reader)
                }
                3 -> {
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                            "password", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // "case" was read, so the primary constructor suffices
        if (mask0 == 0xfffffffd.toInt()) {
            // The cast cannot fail here, because a mask equal to 0xfffffffd means case was
            // assigned a non-null string.
            return LegacyLoginRequest(
                key = key ?: throw Util.missingProperty("key", "key", reader),
                case = case as String,
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader),
            )
        } else {
            // This constructor takes the four strings, the int mask and the marker. It is looked
            // up once and then cached in constructorRef.
            val localConstructor: Constructor<LegacyLoginRequest> = this.constructorRef ?:
                LegacyLoginRequest::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // When case was absent the mask stays -1, so case is passed as null and the
            // constructor substitutes "log_in". The required fields are still checked before the
            // call.
            return localConstructor.newInstance(
                key ?: throw Util.missingProperty("key", "key", reader),
                case,
                user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                password ?: throw Util.missingProperty("password", "password", reader),
                mask0,
                null,
            )
        }
    }

    /**
     * Every property is written unconditionally, since none of them is nullable. A null request
     * throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: LegacyLoginRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("case")
        stringAdapter.toJson(writer, value_.case)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.user_id)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }
}
