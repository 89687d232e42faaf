/*
 * Reads and writes AssignmentItem as JSON through Moshi. fromJson walks the object once, matching
 * each key against a fixed name table, filling nullable locals and clearing a mask bit for each
 * defaulted property it sees. After the object closes it picks either the plain constructor or
 * Kotlin's synthetic defaults constructor, which it finds by reflection and caches. toJson writes
 * all ten properties back under their JSON names, using the same shared string and int adapters.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [AssignmentItem].
 */
class AssignmentItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AssignmentItem>() {

    /**
     * selectName returns a key's position in this list, so the order here must match the branch
     * numbers in fromJson; keys not listed yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "description",
        "subject_name",
        "class_name",
        "due_date",
        "max_marks",
        "submitted_count",
        "total_count",
        "status"
    )

    /**
     * One String adapter, obtained once, serves all seven string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * The primitive int adapter serves all three Int properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "maxMarks"
    )

    @Volatile
    private var constructorRef: Constructor<AssignmentItem>? = null

    override fun fromJson(reader: JsonReader): AssignmentItem {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var subjectName: String? = null
        var className: String? = null
        var dueDate: String? = null
        var maxMarks: Int? = null
        var submittedCount: Int? = 0
        var totalCount: Int? = 0
        var status: String? = null
        // Every bit starts set, meaning "use the default"; reading submitted_count, total_count or
        // status clears bit 7, 8 or 9, and the placeholder 0, 0 and null above are ignored while
        // their bit stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well, or the reader would still sit on it when
                    // the next name is expected.
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for a required key fails at once; an absent key is
                        // only caught after the loop, by missingProperty.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                3 -> {
                    subjectName = stringAdapter.fromJson(reader)
                    if (subjectName == null) {
                        throw Util.unexpectedNull("subjectName", "subject_name", reader)
                    }
                }
                4 -> {
                    className = stringAdapter.fromJson(reader)
                    if (className == null) {
                        throw Util.unexpectedNull("className", "class_name", reader)
                    }
                }
                5 -> {
                    dueDate = stringAdapter.fromJson(reader)
                    if (dueDate == null) {
                        throw Util.unexpectedNull("dueDate", "due_date", reader)
                    }
                }
                6 -> {
                    maxMarks = intAdapter.fromJson(reader)
                    if (maxMarks == null) {
                        throw Util.unexpectedNull("maxMarks", "max_marks", reader)
                    }
                }
                7 -> {
                    submittedCount = intAdapter.fromJson(reader)
                    if (submittedCount == null) {
                        throw Util.unexpectedNull("submittedCount", "submitted_count", reader)
                    }
                    // A repeated key overwrites the earlier value, and clearing the same bit again
                    // changes nothing.
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    totalCount = intAdapter.fromJson(reader)
                    if (totalCount == null) {
                        throw Util.unexpectedNull("totalCount", "total_count", reader)
                    }
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFC7F is all ones with bits 7, 8 and 9 cleared, so this branch runs only when all
        // three defaulted keys were read, and the casts hold because each value was null-checked.
        // Example: JSON carrying only submitted_count leaves mask0 at 0xFFFFFF7F and takes the
        // else branch.
        if (mask0 == 0xFFFFFC7F.toInt()) {
            return AssignmentItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description ?: throw Util.missingProperty("description", "description", reader),
                subjectName = subjectName ?: throw Util.missingProperty("subjectName", "subject_name", reader),
                className = className ?: throw Util.missingProperty("className", "class_name", reader),
                dueDate = dueDate ?: throw Util.missingProperty("dueDate", "due_date", reader),
                maxMarks = maxMarks ?: throw Util.missingProperty("maxMarks", "max_marks", reader),
                submittedCount = submittedCount as Int,
                totalCount = totalCount as Int,
                status = status as String
            )
        } else {
            // The defaults constructor takes the ten properties, then the int mask whose set bits
            // select defaults, then a marker; this type list must match AssignmentItem's
            // declaration or getDeclaredConstructor throws.
            @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
            val localConstructor = constructorRef ?: AssignmentItem::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Continuing the example, bits 8 and 9 stay set, so totalCount becomes 40 and status
            // ACTIVE while the read submittedCount is kept; the trailing null fills the marker
            // slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                subjectName ?: throw Util.missingProperty("subjectName", "subject_name", reader),
                className ?: throw Util.missingProperty("className", "class_name", reader),
                dueDate ?: throw Util.missingProperty("dueDate", "due_date", reader),
                maxMarks ?: throw Util.missingProperty("maxMarks", "max_marks", reader),
                submittedCount,
                totalCount,
                status,
                mask0,
                null
            )
        }
    }

    /**
     * A null item is rejected rather than written as JSON null; wrapping the adapter with
     * nullSafe() handles nulls before this method runs.
     */
    override fun toJson(writer: JsonWriter, value_: AssignmentItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including ones still at their defaults, so output always has
        // all ten keys in declaration order.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("subject_name")
        stringAdapter.toJson(writer, value_.subjectName)
        writer.name("class_name")
        stringAdapter.toJson(writer, value_.className)
        writer.name("due_date")
        stringAdapter.toJson(writer, value_.dueDate)
        writer.name("max_marks")
        intAdapter.toJson(writer, value_.maxMarks)
        writer.name("submitted_count")
        intAdapter.toJson(writer, value_.submittedCount)
        writer.name("total_count")
        intAdapter.toJson(writer, value_.totalCount)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AssignmentItem)"
}
