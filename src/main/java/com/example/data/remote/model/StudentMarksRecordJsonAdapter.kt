/*
 * Converts between JSON objects and StudentMarksRecord values with Moshi. fromJson reads each
 * known key through a delegate adapter for its type and records in an int bitmask which keys
 * appeared. It then calls the primary constructor directly when every key was present. Otherwise
 * it calls a Kotlin default-arguments constructor, found by reflection and cached. toJson writes
 * all nine properties in a fixed order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StudentMarksRecordJsonAdapter(moshi: Moshi) : JsonAdapter<StudentMarksRecord>() {
    /**
     * The position of each name here is the case number selectName returns in fromJson, so
     * reordering this list would shift every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mid", "written", "oral", "xmk", "ymk", "zmk",
            "total", "grd", "is_absent")

    /**
     * Only mid may hold JSON null; the other strings use the non-null adapter and are null-checked
     * right after reading.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "mid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "written")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isAbsent")

    /**
     * Volatile so a constructor looked up on one thread is seen by others; a race only repeats the
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<StudentMarksRecord>? = null


    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("StudentMarksRecord").append(')') }

    override fun fromJson(reader: JsonReader): StudentMarksRecord {
        var mid: String? = null
        var written: String? = null
        var oral: String? = null
        var xmk: String? = null
        var ymk: String? = null
        var zmk: String? = null
        var total: String? = null
        var grd: String? = null
        var isAbsent: Boolean = false

        // Bit i starts set and is cleared when option i is read; for example, reading only mid and
        // written clears bits 0 and 1, leaving 0xfffffffc.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mid = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, because an explicit null
                    // still counts as present.
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    // A JSON null for a required string fails here with an error naming both the
                    // property and the JSON key.
                    written = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("written",
                            "written", reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    oral = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oral", "oral",
                            reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    xmk = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xmk", "xmk",
                            reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    ymk = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ymk", "ymk",
                            reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    zmk = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zmk", "zmk",
                            reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    total = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                            reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    grd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grd", "grd",
                            reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    // The property isAbsent is read from the key is_absent, which is why both
                    // names are passed.
                    isAbsent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAbsent",
                            "is_absent", reader)
                    mask = mask and 0xfffffeff.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the unknown key's value is consumed before
                    // the next selectName.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All nine low bits cleared means every key appeared, so the non-null assertions below
        // hold.
        if (mask == 0xfffffe00.toInt()) {
            val booleanValue = isAbsent

            return StudentMarksRecord(
                mid = mid,
                written = written!!,
                oral = oral!!,
                xmk = xmk!!,
                ymk = ymk!!,
                zmk = zmk!!,
                total = total!!,
                grd = grd!!,
                isAbsent = booleanValue
            )
        }
        // Reached only when at least one key was absent.
        var localConstructor = constructorRef
        if (localConstructor === null) {
            localConstructor = StudentMarksRecord::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // The bits still set in mask tell the constructor which parameters take their declared
        // defaults; the trailing null fills the marker parameter of that constructor's signature.
        return localConstructor.newInstance(
            mid,
            written,
            oral,
            xmk,
            ymk,
            zmk,
            total,
            grd,
            isAbsent,
            mask,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value_: StudentMarksRecord?) {
        if (value_ == null) {
            // A null value is rejected rather than written as JSON null; wrapping the adapter with
            // nullSafe allows it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mid")
        nullableStringAdapter.toJson(writer, value_.mid)

        writer.name("written")
        stringAdapter.toJson(writer, value_.written)

        writer.name("oral")
        stringAdapter.toJson(writer, value_.oral)

        writer.name("xmk")
        stringAdapter.toJson(writer, value_.xmk)

        writer.name("ymk")
        stringAdapter.toJson(writer, value_.ymk)

        writer.name("zmk")
        stringAdapter.toJson(writer, value_.zmk)

        writer.name("total")
        stringAdapter.toJson(writer, value_.total)

        writer.name("grd")
        stringAdapter.toJson(writer, value_.grd)

        // The key is written as is_absent to match the name fromJson expects.
        writer.name("is_absent")
        booleanAdapter.toJson(writer, value_.isAbsent)

        writer.endObject()
    }
}
