/*
 * Converts AttendanceSubmitRequest to and from JSON objects keyed class_id, section_id, date and
 * records. fromJson gathers each field into a nullable local while it scans keys in any order,
 * skipping unknown ones. It then builds the request only if all four were found; an explicit null
 * or a missing key throws. Every property is required, so there is no default mask and no
 * reflective constructor. The records array is handled by a List adapter obtained from the same
 * Moshi instance.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AttendanceSubmitRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttendanceSubmitRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("class_id", "section_id",
        "date", "records")

    /**
     * One Int adapter serves both classId and sectionId, even though it is requested under the
     * classId name.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "classId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "date")

    private val listOfAttendanceSubmitRecordAdapter:
        JsonAdapter<List<AttendanceSubmitRecord>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            AttendanceSubmitRecord::class.java), emptySet(), "records")

    /**
     * 45 is the 21-character prefix plus the 23-character class name plus the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AttendanceSubmitRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AttendanceSubmitRequest {
        var classId: Int? = null
        var sectionId: Int? = null
        var date: String? = null
        var records: List<AttendanceSubmitRecord>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indices follow the options order: 0 for class_id, 1 for section_id, 2 for date
            // and 3 for records; -1 skips an unknown key's name and value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val _tmp = intAdapter.fromJson(reader)
                    classId = _tmp ?: throw Util.unexpectedNull("classId", "class_id", reader)
                }
                1 -> {
                    val _tmp = intAdapter.fromJson(reader)
                    sectionId = _tmp ?: throw Util.unexpectedNull("sectionId", "section_id",
                        reader)
                }
                2 -> {
                    date = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("date", "date", reader)
                }
                3 -> {
                    // An empty JSON array is accepted and gives an empty list; only null is
                    // rejected here.
                    records = listOfAttendanceSubmitRecordAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("records", "records", reader)
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so if both class_id and section_id are absent, the
        // error names classId.
        return AttendanceSubmitRequest(
            classId = classId ?: throw Util.missingProperty("classId", "class_id", reader),
            sectionId = sectionId ?: throw Util.missingProperty("sectionId", "section_id", reader),
            date = date ?: throw Util.missingProperty("date", "date", reader),
            records = records ?: throw Util.missingProperty("records", "records", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttendanceSubmitRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("class_id")
        intAdapter.toJson(writer, value_.classId)
        writer.name("section_id")
        intAdapter.toJson(writer, value_.sectionId)
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.name("records")
        // Each element is written by the list adapter, so the record's own key order applies to
        // every entry.
        listOfAttendanceSubmitRecordAdapter.toJson(writer, value_.records)
        writer.endObject()
    }
}
