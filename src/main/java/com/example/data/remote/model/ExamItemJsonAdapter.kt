/*
 * Converts between JSON objects with snake_case keys and ExamItem values using Moshi. fromJson
 * walks the object's keys, matches each against options by index and hands each value to a
 * per-type adapter. It tracks in a bit mask whether is_locked appeared, and once the object closes
 * it picks either the plain constructor or a reflective constructor that fills in defaults. toJson
 * writes all five keys in a fixed order. The int, string and boolean adapters are fetched once
 * from the Moshi instance and reused in both directions.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExamItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ExamItem>() {
    /**
     * The position of each name is the index selectName returns in fromJson (exam_id is 0,
     * is_locked is 4), so reordering this list means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("exam_id", "exam_name",
            "session_year", "start_date", "is_locked")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "examId")

    /**
     * One string adapter serves exam_name, session_year and start_date.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "examName")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isLocked")

    /**
     * Holds the reflective constructor after its first lookup so later reads skip
     * getDeclaredConstructor; two threads racing on first use only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ExamItem>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ExamItem").append(')')
    }

    /**
     * A key present with a JSON null throws as soon as it is read, while an absent required key
     * throws only after the whole object is consumed; a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): ExamItem {
        var examId: Int? = null
        var examName: String? = null
        var sessionYear: String? = null
        var startDate: String? = null
        // This false is only passed when is_locked is absent, and then the mask tells the
        // constructor to use its own default instead.
        var isLocked: Boolean = false
        // All bits start set; bit 4 (0x10) stands for the fifth constructor parameter, isLocked,
        // and is cleared when is_locked is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // examId was declared non-null but is null.
                    examId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("examId", "exam_id", reader)
                }
                1 -> {
                    // examName was declared non-null but is null.
                    examName = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("examName", "exam_name", reader)
                }
                2 -> {
                    // sessionYear was declared non-null but is null.
                    sessionYear = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("sessionYear", "session_year", reader)
                }
                3 -> {
                    // startDate was declared non-null but is null.
                    startDate = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("startDate", "start_date", reader)
                }
                4 -> {
                    // isLocked was declared non-null but is null.
                    isLocked = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isLocked", "is_locked", reader)
                    // Example: -1 and not 0x10 gives 0xffffffef, the value tested after the loop.
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // The mask is still -1 here only when is_locked never appeared, which sends control to the
        // reflective branch.
        if (mask0 == 0xffffffef.toInt()) {
            // All parameters with defaults are set, so we can call the canonical constructor
            @Suppress("UNCHECKED_CAST")
            return ExamItem(
                examId = examId ?: throw Util.missingProperty("examId", "exam_id", reader),
                examName = examName ?: throw Util.missingProperty("examName", "exam_name", reader),
                sessionYear = sessionYear ?: throw Util.missingProperty("sessionYear",
                        "session_year", reader),
                startDate = startDate ?: throw Util.missingProperty("startDate", "start_date",
                        reader),
                isLocked = isLocked
            )
        } else {
            // At least one parameter with a default value is missing, so use the $default constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ExamItem> = this.constructorRef
                    ?: ExamItem::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Arguments follow the declared parameter order: the five properties, the mask, then
            // null for the marker parameter; the required fields are checked here too, so a
            // missing exam_id fails in either branch.
            return localConstructor.newInstance(
                 examId ?: throw Util.missingProperty("examId", "exam_id", reader),
                 examName ?: throw Util.missingProperty("examName", "exam_name", reader),
                 sessionYear ?: throw Util.missingProperty("sessionYear", "session_year", reader),
                 startDate ?: throw Util.missingProperty("startDate", "start_date", reader),
                 isLocked,
                 mask0,
                 null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ExamItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in the same order as options.
        writer.beginObject()
        writer.name("exam_id")
        intAdapter.toJson(writer, value_.examId)
        writer.name("exam_name")
        stringAdapter.toJson(writer, value_.examName)
        writer.name("session_year")
        stringAdapter.toJson(writer, value_.sessionYear)
        writer.name("start_date")
        stringAdapter.toJson(writer, value_.startDate)
        writer.name("is_locked")
        booleanAdapter.toJson(writer, value_.isLocked)
        writer.endObject()
    }
}
