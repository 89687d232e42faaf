/*
 * Converts between JSON objects with snake_case keys and SubjectMarkDetail instances using Moshi's
 * streaming reader and writer. fromJson matches each key against a fixed name table and reads the
 * value with one of four shared type adapters. It also records in a bitmask which constructor
 * parameters that have Kotlin defaults were actually present. When all of them were present the
 * ordinary constructor is called; otherwise the Kotlin synthetic defaults constructor is looked up
 * by reflection, cached, and given the mask so that missing parameters take their defaults. toJson
 * writes every property back under the same keys in the same fixed order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi adapter for [SubjectMarkDetail].
 */
class SubjectMarkDetailJsonAdapter(moshi: Moshi) : JsonAdapter<SubjectMarkDetail>() {
    /**
     * Holds the synthetic defaults constructor once a parse with a missing defaulted key has
     * needed it. Volatile makes a lookup stored by one thread visible to later calls on other
     * threads. If two threads race, each does its own lookup and stores the result.
     */
    @Volatile
    private var constructorRef: Constructor<SubjectMarkDetail>? = null

    /**
     * selectName returns the position of the matched key in this list, so each entry's index must
     * stay equal to its branch number in fromJson and to the constructor parameter whose mask bit
     * that branch clears. Inserting a name in the middle would shift every later field.
     */
    private val options = JsonReader.Options.of(
        "subject_code",
        "subject_name",
        "full_marks",
        "pass_marks",
        "written_marks",
        "oral_or_practical",
        "obtained_marks",
        "grade",
        "remarks",
        "subject_id",
        "written_full_marks",
        "oral_full_marks",
        "oral_marks",
        "practical_full_marks",
        "practical_marks",
        "project_full_marks",
        "project_marks",
        "internal_full_marks",
        "internal_marks",
        "percentage",
        "percentage_str"
    )

    /**
     * Shared by all six String fields: subject_code, subject_name, grade, remarks, subject_id and
     * percentage_str.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "subjectCode")
    /**
     * Built for the primitive int type and shared by full_marks and pass_marks.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "fullMarks")
    /**
     * Shared by the twelve non-null Double fields; a JSON null for any of them ends the parse with
     * an exception rather than falling back to a default.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType!!,
            emptySet(),
            "writtenMarks"
        )
    /**
     * Uses the boxed Double type, so a JSON null is accepted and returned as null; percentage is
     * the only field read through it.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "percentage")

    /**
     * The capacity 39 equals the finished length: 21 characters for "GeneratedJsonAdapter(", 17
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString() =
        buildString(39) {
            append("GeneratedJsonAdapter(")
            append("SubjectMarkDetail")
            append(')')
        }

    /**
     * Required keys are checked only after the whole object has been consumed. A payload without
     * subject_code therefore fails at the end with a missing-property error naming subjectCode and
     * subject_code. A repeated key is simply read again, and the later value wins.
     */
    override fun fromJson(reader: JsonReader): SubjectMarkDetail {
        // Required fields start as null so their absence can be detected; defaulted fields start
        // with placeholder values that the synthetic constructor replaces whenever their mask bit
        // is still set.
        var subjectCode: String? = null
        var subjectName: String? = null
        var fullMarks: Int? = null
        var passMarks: Int? = 0
        var writtenMarks: Double? = 0.0
        var oralOrPractical: Double? = 0.0
        var obtainedMarks: Double? = null
        var grade: String? = null
        var remarks: String? = null
        var subjectId: String? = null
        var writtenFullMarks: Double? = 0.0
        var oralFullMarks: Double? = 0.0
        var oralMarks: Double? = 0.0
        var practicalFullMarks: Double? = 0.0
        var practicalMarks: Double? = 0.0
        var projectFullMarks: Double? = 0.0
        var projectMarks: Double? = 0.0
        var internalFullMarks: Double? = 0.0
        var internalMarks: Double? = 0.0
        var percentage: Double? = null
        var percentageStr: String? = null
        // Bit i stands for constructor parameter i. Starting at -1 sets every bit, and each
        // defaulted field clears its own bit when its key is read. For example, reading
        // pass_marks, parameter 3, ands the mask with the inverse of 0x8. Bits 0, 1, 2 and 6
        // belong to the four required parameters and are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader on the next key, so
                    // keys not in the options table are ignored rather than rejected.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null field throws at once with the property and key
                    // names. An absent key instead leaves the local null or at its placeholder.
                    subjectCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectCode", "subject_code", reader)
                }
                1 -> {
                    subjectName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectName", "subject_name", reader)
                }
                2 -> {
                    fullMarks = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullMarks", "full_marks", reader)
                }
                3 -> {
                    passMarks = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passMarks", "pass_marks", reader)
                    // Clear the mask bit so the constructor uses the read value
                    // instead of the Kotlin default.
                    mask0 = mask0 and 0x8L.inv().toInt()
                }
                4 -> {
                    writtenMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("writtenMarks", "written_marks", reader)
                    mask0 = mask0 and 0x10L.inv().toInt()
                }
                5 -> {
                    oralOrPractical = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oralOrPractical", "oral_or_practical", reader)
                    mask0 = mask0 and 0x20L.inv().toInt()
                }
                6 -> {
                    // obtained_marks has no Kotlin default, so, like the first three keys, it
                    // clears no bit and is instead checked for presence after the loop.
                    obtainedMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("obtainedMarks", "obtained_marks", reader)
                }
                7 -> {
                    grade = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grade", "grade", reader)
                    mask0 = mask0 and 0x80L.inv().toInt()
                }
                8 -> {
                    remarks = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remarks", "remarks", reader)
                    mask0 = mask0 and 0x100L.inv().toInt()
                }
                9 -> {
                    subjectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectId", "subject_id", reader)
                    mask0 = mask0 and 0x200L.inv().toInt()
                }
                10 -> {
                    writtenFullMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("writtenFullMarks", "written_full_marks", reader)
                    mask0 = mask0 and 0x400L.inv().toInt()
                }
                11 -> {
                    oralFullMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oralFullMarks", "oral_full_marks", reader)
                    mask0 = mask0 and 0x800L.inv().toInt()
                }
                12 -> {
                    oralMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oralMarks", "oral_marks", reader)
                    mask0 = mask0 and 0x1000L.inv().toInt()
                }
                13 -> {
                    practicalFullMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("practicalFullMarks", "practical_full_marks", reader)
                    mask0 = mask0 and 0x2000L.inv().toInt()
                }
                14 -> {
                    practicalMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("practicalMarks", "practical_marks", reader)
                    mask0 = mask0 and 0x4000L.inv().toInt()
                }
                15 -> {
                    projectFullMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectFullMarks", "project_full_marks", reader)
                    mask0 = mask0 and 0x8000L.inv().toInt()
                }
                16 -> {
                    projectMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectMarks", "project_marks", reader)
                    mask0 = mask0 and 0x10000L.inv().toInt()
                }
                17 -> {
                    internalFullMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("internalFullMarks", "internal_full_marks", reader)
                    mask0 = mask0 and 0x20000L.inv().toInt()
                }
                18 -> {
                    internalMarks = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("internalMarks", "internal_marks", reader)
                    mask0 = mask0 and 0x40000L.inv().toInt()
                }
                19 -> {
                    // This is the only branch without a null check. An explicit null is stored and
                    // bit 19 is still cleared, so the instance gets null rather than the
                    // constructor's default for percentage.
                    percentage = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80000L.inv().toInt()
                }
                20 -> {
                    percentageStr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percentageStr", "percentage_str", reader)
                    mask0 = mask0 and 0x100000L.inv().toInt()
                }
            }
        }
        // The closing brace is consumed before any required-field validation, so missing-property
        // errors are raised with the reader already past this object.
        reader.endObject()
        // 0xffe00047 is the starting mask with only bits 0, 1, 2 and 6 and the unused bits 21 to
        // 31 still set, which happens exactly when all seventeen defaulted keys were read. The
        // casts below cannot fail then, since every cleared bit means a non-null read value. If
        // only pass_marks was absent, mask0 is 0xffe0004f and bit 3 sends parsing to the
        // reflective branch.
        if (mask0 == 0xffe00047.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SubjectMarkDetail(
                subjectCode = subjectCode ?: throw Util.missingProperty("subjectCode", "subject_code", reader),
                subjectName = subjectName ?: throw Util.missingProperty("subjectName", "subject_name", reader),
                fullMarks = fullMarks ?: throw Util.missingProperty("fullMarks", "full_marks", reader),
                passMarks = passMarks as Int,
                writtenMarks = writtenMarks as Double,
                oralOrPractical = oralOrPractical as Double,
                obtainedMarks = obtainedMarks ?: throw Util.missingProperty("obtainedMarks", "obtained_marks", reader),
                grade = grade as String,
                remarks = remarks as String,
                subjectId = subjectId as String,
                writtenFullMarks = writtenFullMarks as Double,
                oralFullMarks = oralFullMarks as Double,
                oralMarks = oralMarks as Double,
                practicalFullMarks = practicalFullMarks as Double,
                practicalMarks = practicalMarks as Double,
                projectFullMarks = projectFullMarks as Double,
                projectMarks = projectMarks as Double,
                internalFullMarks = internalFullMarks as Double,
                internalMarks = internalMarks as Double,
                percentage = percentage,
                percentageStr = percentageStr as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SubjectMarkDetail> = this.constructorRef ?:
                SubjectMarkDetail::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the constructor's parameter order and end with the mask and a null
            // for the marker parameter. For each bit still set, the synthetic constructor ignores
            // the placeholder passed and uses the declared default. The lookup above must list
            // exactly SubjectMarkDetail's parameter types plus int and the marker, or
            // getDeclaredConstructor throws. It runs before the required-field checks, so an empty
            // object still performs the lookup before failing on subject_code.
            return localConstructor.newInstance(
                subjectCode
                    ?: throw Util.missingProperty("subjectCode", "subject_code", reader),
                subjectName
                    ?: throw Util.missingProperty("subjectName", "subject_name", reader),
                fullMarks
                    ?: throw Util.missingProperty("fullMarks", "full_marks", reader),
                passMarks,
                writtenMarks,
                oralOrPractical,
                obtainedMarks
                    ?: throw Util.missingProperty("obtainedMarks", "obtained_marks", reader),
                grade,
                remarks,
                subjectId,
                writtenFullMarks,
                oralFullMarks,
                oralMarks,
                practicalFullMarks,
                practicalMarks,
                projectFullMarks,
                projectMarks,
                internalFullMarks,
                internalMarks,
                percentage,
                percentageStr,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all 21 keys in the same order as the options table, including fields that still hold
     * their defaults, so the output always carries every key fromJson understands.
     */
    override fun toJson(writer: JsonWriter, value_: SubjectMarkDetail?) {
        writer.run {
            if (value_ == null) {
                // A null value is rejected here instead of being written as JSON null; wrapping
                // the adapter with nullSafe() handles null before this method is reached.
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            beginObject()
            name("subject_code")
            stringAdapter.toJson(this, value_.subjectCode)
            name("subject_name")
            stringAdapter.toJson(this, value_.subjectName)
            name("full_marks")
            intAdapter.toJson(this, value_.fullMarks)
            name("pass_marks")
            intAdapter.toJson(this, value_.passMarks)
            name("written_marks")
            doubleAdapter.toJson(this, value_.writtenMarks)
            name("oral_or_practical")
            doubleAdapter.toJson(this, value_.oralOrPractical)
            name("obtained_marks")
            doubleAdapter.toJson(this, value_.obtainedMarks)
            name("grade")
            stringAdapter.toJson(this, value_.grade)
            name("remarks")
            stringAdapter.toJson(this, value_.remarks)
            name("subject_id")
            stringAdapter.toJson(this, value_.subjectId)
            name("written_full_marks")
            doubleAdapter.toJson(this, value_.writtenFullMarks)
            name("oral_full_marks")
            doubleAdapter.toJson(this, value_.oralFullMarks)
            name("oral_marks")
            doubleAdapter.toJson(this, value_.oralMarks)
            name("practical_full_marks")
            doubleAdapter.toJson(this, value_.practicalFullMarks)
            name("practical_marks")
            doubleAdapter.toJson(this, value_.practicalMarks)
            name("project_full_marks")
            doubleAdapter.toJson(this, value_.projectFullMarks)
            name("project_marks")
            doubleAdapter.toJson(this, value_.projectMarks)
            name("internal_full_marks")
            doubleAdapter.toJson(this, value_.internalFullMarks)
            name("internal_marks")
            doubleAdapter.toJson(this, value_.internalMarks)
            name("percentage")
            // A null percentage is written as a JSON null; whether the key then appears in the
            // output depends on the writer's serializeNulls setting.
            nullableDoubleAdapter.toJson(this, value_.percentage)
            name("percentage_str")
            stringAdapter.toJson(this, value_.percentageStr)
            endObject()
        }
    }
}
