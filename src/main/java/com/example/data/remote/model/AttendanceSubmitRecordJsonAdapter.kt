/*
 * Converts AttendanceSubmitRecord to and from JSON objects keyed student_id, status and remarks,
 * handing each value to an int or String adapter from Moshi. fromJson reads the keys in any order
 * into nullable locals and skips unknown keys. It throws when a present value is null or a
 * required key is absent. Because remarks has a default, a bit mask records whether it was read,
 * and that mask chooses between the plain constructor and a cached default-arguments constructor.
 * toJson writes all three keys in a fixed order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttendanceSubmitRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttendanceSubmitRecord>() {
    /**
     * The key order here fixes the indices that selectName returns: 0 for student_id, 1 for
     * status, 2 for remarks, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("student_id", "status",
        "remarks")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "studentId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "status")

    /**
     * Holds the default-arguments constructor after its first reflective lookup; volatile makes
     * the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<AttendanceSubmitRecord>? = null

    /**
     * The capacity 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AttendanceSubmitRecord").append(')')
    }

    override fun fromJson(reader: JsonReader): AttendanceSubmitRecord {
        var studentId: Int? = null
        var status: String? = null
        var remarks: String? = null
        // All bits set means every defaultable parameter still takes its default; bit 2 stands for
        // remarks, the third constructor parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the object overwrites its earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val _tmp = intAdapter.fromJson(reader)
                    studentId = _tmp ?: throw Util.unexpectedNull("studentId", "student_id",
                        reader)
                }
                1 -> {
                    status = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("status", "status", reader)
                }
                2 -> {
                    remarks = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("remarks", "remarks", reader)
                    // Clears bit 2 to mark remarks as supplied: -1 and 0xfffffffb gives
                    // 0xfffffffb.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // This holds only when remarks was read, so the primary constructor gets every value; if
        // remarks is absent, mask0 stays -1 and the else branch lets the default empty string
        // apply.
        if (mask0 == 0xfffffffb.toInt()) {
            return AttendanceSubmitRecord(
                studentId = studentId ?: throw Util.missingProperty("studentId", "student_id",
                reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                remarks = remarks as String
            )
        } else {
            val localConstructor: Constructor<AttendanceSubmitRecord> = constructorRef ?:
            AttendanceSubmitRecord::class.java.getDeclaredConstructor(Int::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The arguments are the three values, the mask and a null marker; a missing remarks is
            // passed as null, and its set mask bit makes the default replace it.
            return localConstructor.newInstance(
                studentId ?: throw Util.missingProperty("studentId", "student_id", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                remarks,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AttendanceSubmitRecord?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("student_id")
        intAdapter.toJson(writer, value_.studentId)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("remarks")
        stringAdapter.toJson(writer, value_.remarks)
        writer.endObject()
    }
}
