/*
 * Converts between JSON objects and StudentItem. fromJson reads each known key into a nullable
 * local and uses a bitmask to track which defaulted keys appeared. It then builds the object
 * through the primary constructor, or, when some defaults are needed, through a reflective
 * default-aware constructor cached in constructorRef. toJson writes every property back under the
 * same keys.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "unused",
    "MayBeConst",
    "LocalVariableName",
    "RedundantExplicitType",
)
class StudentItemJsonAdapter(moshi: Moshi) : JsonAdapter<StudentItem>() {
  /**
   * Key table in the order of the when branches; selectName returns a key's index here, or -1 for
   * any name not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("student_id",
      "name", "roll_no", "class_name", "section_name", "father_name", "mother_name", "phone",
      "attendance_status", "remarks")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "studentId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Volatile
  private var constructorRef: Constructor<StudentItem>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("StudentItem").append(')') }

  override fun fromJson(reader: JsonReader): StudentItem? {
        var studentId: Int? = null
        var name: String? = null
        var rollNo: String? = null
        var className: String? = null
        var sectionName: String? = null
        var fatherName: String? = null
        var motherName: String? = null
        var phone: String? = null
        var attendanceStatus: String? = null
        var remarks: String? = null
        // Bit i set means constructor parameter i was not read and should take its default.
        // Starting at -1 sets every bit, and only bits 5 to 9, for the five defaulted properties,
        // are ever cleared.
        var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required keys throw here if present with a JSON null; if absent, they are caught later
        // by missingProperty.
        0 -> studentId = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("studentId", "student_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> rollNo = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("rollNo", "roll_no", reader)
        3 -> className = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("className", "class_name", reader)
        4 -> sectionName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sectionName", "section_name", reader)
        5 -> {
          fatherName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fatherName", "father_name", reader)
          // Clearing bit 5 (0x20) records that fatherName was supplied, so its default is not
          // applied.
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          motherName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("motherName", "mother_name", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          phone = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("phone", "phone", reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          attendanceStatus = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("attendanceStatus", "attendance_status", reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          remarks = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("remarks", "remarks", reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality with ~0x3e0, where 0x3e0 covers bits 5 to 9, means all five defaulted keys were
    // read, so the primary constructor can be called and the !! casts cannot fail.
    if (mask0 == 0x000003e0.inv()) {
      return StudentItem(
        studentId = studentId ?: throw Util.missingProperty("studentId", "student_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        rollNo = rollNo ?: throw Util.missingProperty("rollNo", "roll_no", reader),
        className = className ?: throw Util.missingProperty("className", "class_name", reader),
        sectionName = sectionName ?: throw Util.missingProperty("sectionName", "section_name",
            reader),
        fatherName = fatherName!!,
        motherName = motherName!!,
        phone = phone!!,
        attendanceStatus = attendanceStatus!!,
        remarks = remarks!!
      )
    }
        // Otherwise the synthetic constructor, which takes the ten values plus the mask and a
        // marker, is looked up on first use and stored in constructorRef.
        val localConstructor: Constructor<StudentItem> = this.constructorRef ?:
            StudentItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
    // Absent defaulted values are passed as null and replaced by their defaults because their mask
    // bits stay set. For example, JSON with only father_name among the optional keys leaves mask0
    // = -1 & ~0x20, so motherName through remarks get defaults.
    return localConstructor.newInstance(
        studentId ?: throw Util.missingProperty("studentId", "student_id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        rollNo ?: throw Util.missingProperty("rollNo", "roll_no", reader),
        className ?: throw Util.missingProperty("className", "class_name", reader),
        sectionName ?: throw Util.missingProperty("sectionName", "section_name", reader),
        fatherName, // default: ""
        motherName, // default: ""
        phone, // default: ""
        attendanceStatus, // default: "PRESENT"
        remarks, // default: ""
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: StudentItem?) {
    // A null value is rejected; nullable output needs the nullSafe wrapper named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten keys are always written, defaults included, so reading this output back takes the
    // primary-constructor path of fromJson.
    writer.beginObject()
    writer.name("student_id")
    intAdapter.toJson(writer, value_.studentId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("roll_no")
    stringAdapter.toJson(writer, value_.rollNo)
    writer.name("class_name")
    stringAdapter.toJson(writer, value_.className)
    writer.name("section_name")
    stringAdapter.toJson(writer, value_.sectionName)
    writer.name("father_name")
    stringAdapter.toJson(writer, value_.fatherName)
    writer.name("mother_name")
    stringAdapter.toJson(writer, value_.motherName)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.name("attendance_status")
    stringAdapter.toJson(writer, value_.attendanceStatus)
    writer.name("remarks")
    stringAdapter.toJson(writer, value_.remarks)
    writer.endObject()
  }
}
