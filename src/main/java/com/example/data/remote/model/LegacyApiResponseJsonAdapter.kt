/*
 * Reads and writes LegacyApiResponse JSON for one concrete T, handing strings, integers and the
 * payload to adapters obtained from Moshi. fromJson records in a bitmask which of the five keys
 * appeared. It then calls the primary constructor when all five were seen, or otherwise a cached
 * reflective default-arguments constructor that fills the absent properties with their null
 * defaults. toJson always names all five keys in declaration order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

public class LegacyApiResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>,
) : JsonAdapter<LegacyApiResponse<T>>() {
    init {
        // Moshi must pass exactly one actual type argument for T, because types[0] below is read
        // as the payload type and would be missing with zero arguments.
        require(types.size == 1) {
            buildString {
                append("TypeVariable mismatch: Expecting ").append(1)
                    .append(" type for generic type variables [").append("T")
                    .append("], but received ").append(types.size)
            }
        }
    }

    /**
     * selectName returns indices 0 to 4, which match the when branches in fromJson in this order;
     * any other name returns -1.
     */
    private val options: Options = Options.of("status", "msg", "code", "school_name", "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "code")

    private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(),
            "data")


    /**
     * Shared across threads. Concurrent first calls may each look up the constructor and store an
     * equal one.
     */
    @Volatile
    private var constructorRef: Constructor<LegacyApiResponse<T>>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("LegacyApiResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): LegacyApiResponse<T> {
        var status: String? = null
        var msg: String? = null
        var code: Int? = null
        var school_name: String? = null
        var data: T? = null
        // All bits start set, and reading a key clears its bit, from bit 0 for status to bit 4 for
        // data. If only code and data are present, the mask ends as 0xffffffeb, which leaves
        // status, msg and school_name to their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    school_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    data = nullableTNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor suffices
        if (mask0 == 0xffffffe0.toInt()) {
            return LegacyApiResponse<T>(
                status = status,
                msg = msg,
                code = code,
                school_name = school_name,
                data = data,
            )
        } else {
            // T erases to Object, so the data parameter is looked up as Any::class.java. The
            // trailing int carries the default mask, and the marker type tells this constructor
            // apart from the primary one.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<LegacyApiResponse<T>> = this.constructorRef ?:
                (LegacyApiResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Int::class.javaObjectType, String::class.java,
                        Any::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<LegacyApiResponse<T>>).also {
                    this.constructorRef = it }
            // The final null fills the marker slot. Each bit still set in mask0 makes the
            // constructor use that property's declared default instead of the value passed.
            return localConstructor.newInstance(
                status,
                msg,
                code,
                school_name,
                data,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value is rejected rather than written, so nullable positions need the nullSafe
     * wrapper. Null properties go through the delegate adapters, so whether they appear in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: LegacyApiResponse<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.name("school_name")
        nullableStringAdapter.toJson(writer, value_.school_name)
        writer.name("data")
        nullableTNullableAnyAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
