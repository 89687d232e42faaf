/*
 * Reads and writes LegacySchoolItem objects with a single nullable String adapter. fromJson clears
 * bit 0 of a mask when school_name appears and then builds through the primary constructor. If the
 * key is absent, it builds through a cached default-arguments constructor instead.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LegacySchoolItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LegacySchoolItem>() {
    private val options: Options = Options.of("school_name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "school_name")

    @Volatile
    private var constructorRef: Constructor<LegacySchoolItem>? = null

    /**
     * A capacity of 38 is exactly the length of "GeneratedJsonAdapter(LegacySchoolItem)".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LegacySchoolItem").append(')')
    }

    override fun fromJson(reader: JsonReader): LegacySchoolItem {
        var school_name: String? = null
        // A key holding JSON null still clears the bit. So {"school_name":null} and {} both give a
        // null name, but they take different construction paths.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    school_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                -1 -> {
                    // Every other key is skipped, so an object containing only unknown keys yields
                    // the default.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // "school_name" was read, so the primary constructor suffices
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return LegacySchoolItem(
                school_name = school_name,
            )
        } else {
            val localConstructor: Constructor<LegacySchoolItem> = this.constructorRef ?:
                LegacySchoolItem::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The mask stays -1 here, which tells the constructor to use the default for
            // school_name and ignore the value passed.
            return localConstructor.newInstance(
                school_name,
                mask0,
                null,
            )
        }
    }

    /**
     * Output always names school_name. When the value is null, the writer's serializeNulls setting
     * decides whether the key appears.
     */
    override fun toJson(writer: JsonWriter, value_: LegacySchoolItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("school_name")
        nullableStringAdapter.toJson(writer, value_.school_name)
        writer.endObject()
    }
}
