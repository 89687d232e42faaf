/*
 * Converts SubjectMarksEntry to and from a JSON object with snake_case names, handing each value
 * to a Moshi delegate adapter for Int, String, Double or Boolean. fromJson reads names in any
 * order into nullable locals and records in a bit mask which defaulted properties it saw. When all
 * of them appeared it calls the primary constructor directly. Otherwise it calls the Kotlin
 * defaults constructor, found by reflection once and cached in constructorRef. toJson writes every
 * property back under the same names.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "NAMING_PATTERN", "REDUNDANT_PROJECTION",
    "LocalVariableName")
public class SubjectMarksEntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubjectMarksEntry>() {
  /**
   * selectName returns a name's index in this list, and fromJson uses that index as its case
   * number, so the order must match the when branches (0 is student_id, 10 is remarks).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("student_id", "student_name",
      "roll_no", "written", "oral", "practical", "project", "total", "is_absent", "grade",
      "remarks")

  /**
   * The last argument only names a property in Moshi's lookup diagnostics; this one delegate
   * serves every Int property, and the same holds for the other delegates by type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "studentId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "studentName")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "written")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isAbsent")

  @Volatile
  private var constructorRef: Constructor<SubjectMarksEntry>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubjectMarksEntry").append(')') }

  override fun fromJson(reader: JsonReader): SubjectMarksEntry {
    // studentId, studentName and rollNo have no defaults, so they start null and must appear in
    // the JSON. The defaulted properties start with placeholders that a read value replaces or the
    // mask overrides.
    var studentId: Int? = null
    var studentName: String? = null
    var rollNo: String? = null
    var written: Double? = 0.0
    var oral: Double? = 0.0
    var practical: Double? = 0.0
    var project: Double? = 0.0
    var total: Double? = 0.0
    var isAbsent: Boolean? = false
    var grade: String? = null
    var remarks: String? = null
    // Each defaulted property owns the bit at its constructor parameter position, from written
    // (bit 3) to remarks (bit 10). Reading the property clears its bit, and a bit still set tells
    // the defaults constructor to use the Kotlin default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed along with the name, or the next selectName would land on
          // the value instead of a name.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws instead of falling back, because the property is
          // non-null; only an absent name counts as missing.
          studentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentId",
              "student_id", reader)
        }
        1 -> {
          studentName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentName",
              "student_name", reader)
        }
        2 -> {
          rollNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rollNo", "roll_no",
              reader)
        }
        3 -> {
          written = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("written",
              "written", reader)
          mask0 = mask0 and 0x00000008.inv();

        }
        4 -> {
          oral = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("oral", "oral", reader)
          mask0 = mask0 and 0x00000010.inv();

        }
        5 -> {
          practical = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("practical",
              "practical", reader)
          mask0 = mask0 and 0x00000020.inv();

        }
        6 -> {
          project = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("project",
              "project", reader)
          mask0 = mask0 and 0x00000040.inv();

        }
        7 -> {
          total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and 0x00000080.inv();

        }
        8 -> {
          isAbsent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAbsent",
              "is_absent", reader)
          mask0 = mask0 and 0x00000100.inv();

        }
        9 -> {
          grade = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grade", "grade",
              reader)
          mask0 = mask0 and 0x00000200.inv();

        }
        10 -> {
          remarks = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remarks", "remarks",
              reader)
          mask0 = mask0 and 0x00000400.inv();

        }
        else -> {
        }
      }

    }
    // Fails if the object has unconsumed content, so a reader positioned mid-object never returns
    // a result.
    reader.endObject()
    // All defaulted properties were present in the JSON.
    if (mask0 == -2041) {
        // -2041 is -1 with bits 3 to 10 cleared (0x7F8 = 2040), meaning every defaulted name was
        // read, so the casts below cannot fail. The three required properties are still checked
        // for absence here.
        return SubjectMarksEntry(
            studentId = studentId ?: throw Util.missingProperty("studentId", "student_id", reader),
            studentName = studentName ?: throw Util.missingProperty("studentName", "student_name",
                reader),
            rollNo = rollNo ?: throw Util.missingProperty("rollNo", "roll_no", reader),
            written = written as Double,
            oral = oral as Double,
            practical = practical as Double,
            project = project as Double,
            total = total as Double,
            isAbsent = isAbsent as Boolean,
            grade = grade as String,
            remarks = remarks as String
        )
    } else {
        // At least one default is needed here. For example, JSON lacking only grade and remarks
        // leaves bits 9 and 10 (0x600) set, so mask0 is -2041 + 1536 = -505. The constructor then
        // takes those two from their defaults and ignores the null locals passed for them.
        val localConstructor = this.constructorRef
        // Required properties are checked before any reflection, so a missing one fails with
        // missingProperty instead of reaching the constructor.
        val tmp_studentId = studentId ?: throw Util.missingProperty("studentId", "student_id",
            reader)
        val tmp_studentName = studentName ?: throw Util.missingProperty("studentName",
            "student_name", reader)
        val tmp_rollNo = rollNo ?: throw Util.missingProperty("rollNo", "roll_no", reader)
        val tmp_mask0 = mask0
        val tmp_written = written
        val tmp_oral = oral
        val tmp_practical = practical
        val tmp_project = project
        val tmp_total = total
        val tmp_isAbsent = isAbsent
        val tmp_grade = grade
        val tmp_remarks = remarks
        return (if (localConstructor == null) {
          // The defaults constructor takes the eleven property types in declaration order, then
          // one Int mask, then a DefaultConstructorMarker that is passed as null below.
          val localConstructor1: Constructor<SubjectMarksEntry> =
              SubjectMarksEntry::class.java.getDeclaredConstructor(Int::class.java,
              String::class.java, String::class.java, Double::class.java, Double::class.java,
              Double::class.java, Double::class.java, Double::class.java, Boolean::class.java,
              String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor1
          localConstructor1

        } else {
            localConstructor

        }).newInstance(
            /*studentId*/tmp_studentId,
            /*studentName*/tmp_studentName,
            /*rollNo*/tmp_rollNo,
            /*written*/tmp_written,
            /*oral*/tmp_oral,
            /*practical*/tmp_practical,
            /*project*/tmp_project,
            /*total*/tmp_total,
            /*isAbsent*/tmp_isAbsent,
            /*grade*/tmp_grade,
            /*remarks*/tmp_remarks,
            /*mask0*/tmp_mask0,
            /*DefaultConstructorMarker*/null
        )

    }
  }

  override fun toJson(writer: JsonWriter, value_: SubjectMarksEntry?) {
    // All eleven properties are written in a fixed order, even when they equal their defaults. A
    // null value throws, so callers writing nullable values need nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("student_id")
    intAdapter.toJson(writer, value_.studentId)

    writer.name("student_name")
    stringAdapter.toJson(writer, value_.studentName)

    writer.name("roll_no")
    stringAdapter.toJson(writer, value_.rollNo)

    writer.name("written")
    doubleAdapter.toJson(writer, value_.written)

    writer.name("oral")
    doubleAdapter.toJson(writer, value_.oral)

    writer.name("practical")
    doubleAdapter.toJson(writer, value_.practical)

    writer.name("project")
    doubleAdapter.toJson(writer, value_.project)

    writer.name("total")
    doubleAdapter.toJson(writer, value_.total)

    writer.name("is_absent")
    booleanAdapter.toJson(writer, value_.isAbsent)

    writer.name("grade")
    stringAdapter.toJson(writer, value_.grade)

    writer.name("remarks")
    stringAdapter.toJson(writer, value_.remarks)

    writer.endObject()
  }
}
