/*
 * Converts between a JSON object with snake_case keys and StudentMarksheetData, using Moshi's
 * streaming reader and writer. The constructor gets one adapter per property type from the Moshi
 * instance, and every property of that type shares it. fromJson reads keys in any order into local
 * variables and records in a bitmask which optional properties were present. It then calls the
 * primary constructor directly when all of them were seen, or a reflective default-arguments
 * constructor, cached in constructorRef, when some were not. toJson writes all 27 keys in one
 * fixed order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION", "ObjectPropertyName")
class StudentMarksheetDataJsonAdapter(moshi: Moshi) : JsonAdapter<StudentMarksheetData>() {

  @Volatile
  private var constructorRef: Constructor<StudentMarksheetData>? = null

  /**
   * The position of each key here is the index selectName returns, and the branches in fromJson
   * rely on it. Reordering, inserting or removing a key shifts every later branch and its mask
   * bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exam_id", "exam_name",
      "session_year", "student_name", "student_id", "roll_no", "class_name", "section_name",
      "subjects", "total_full_marks", "total_obtained_marks", "percentage", "percentage_str",
      "overall_grade", "result_status", "published_date", "rank_in_class", "teacher_remarks",
      "father_name", "dob", "gender", "school_name", "available_exams", "is_evaluated",
      "is_allowed", "response_code", "response_msg")

  /**
   * Shared by every non-null String property, not only examId; the name argument only labels the
   * adapter lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "examId")

  /**
   * Decodes the whole subjects array. Element decoding is done by whatever adapter Moshi resolves
   * for SubjectMarkDetail.
   */
  private val listOfSubjectMarkDetailAdapter: JsonAdapter<List<SubjectMarkDetail>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubjectMarkDetail::class.java),
      emptySet(), "subjects")

  /**
   * The primitive int type gives an adapter that rejects JSON null; it is shared by totalFullMarks
   * and responseCode.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "totalFullMarks")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "totalObtainedMarks")

  /**
   * The boxed Float type lets percentage hold a JSON null instead of failing.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "percentage")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rankInClass")

  /**
   * Used for every String property that may be null: fatherName, dob, gender, schoolName and
   * responseMsg.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fatherName")

  private val listOfExamItemInfoAdapter: JsonAdapter<List<ExamItemInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExamItemInfo::class.java),
      emptySet(), "availableExams")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isEvaluated")

  /**
   * Produces "GeneratedJsonAdapter(StudentMarksheetData)"; 42 is only the builder's starting
   * capacity.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("StudentMarksheetData").append(')') }

  /**
   * Reads one JSON object. Keys the adapter does not know are skipped, and a repeated key
   * overwrites the earlier value. A required key that is missing raises missingProperty, and a
   * non-nullable key holding null raises unexpectedNull; both happen before any object is built.
   */
  public override fun fromJson(reader: JsonReader): StudentMarksheetData {
    var examId: String? = null
    var examName: String? = null
    var sessionYear: String? = null
    var studentName: String? = null
    var studentId: String? = null
    var rollNo: String? = null
    var className: String? = null
    var sectionName: String? = null
    var subjects: List<SubjectMarkDetail>? = null
    var totalFullMarks: Int? = null
    var totalObtainedMarks: Double? = null
    var percentage: Float? = null
    var percentageStr: String? = null
    var overallGrade: String? = null
    var resultStatus: String? = null
    var publishedDate: String? = null
    var rankInClass: Int? = null
    var teacherRemarks: String? = null
    var fatherName: String? = null
    var dob: String? = null
    var gender: String? = null
    var schoolName: String? = null
    var availableExams: List<ExamItemInfo>? = null
    var isEvaluated: Boolean? = false
    var isAllowed: Boolean? = false
    var responseCode: Int? = 0
    var responseMsg: String? = null
    // A set bit means the matching constructor parameter has not been read from JSON yet. It
    // starts at all ones (-1), and each defaultable property clears the bit equal to its option
    // index when its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matched index in options, or -1 for a name outside it.
      when (reader.selectName(options)) {
        0 -> examId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("examId", "exam_id",
            reader)

        1 -> examName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("examName",
            "exam_name", reader)

        2 -> sessionYear = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionYear",
            "session_year", reader)

        3 -> studentName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentName",
            "student_name", reader)

        4 -> studentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studentId",
            "student_id", reader)

        5 -> rollNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rollNo", "roll_no",
            reader)

        6 -> className = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("className",
            "class_name", reader)

        7 -> sectionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sectionName",
            "section_name", reader)

        // A JSON null here fails at once with unexpectedNull. Leaving the key out fails later with
        // missingProperty.
        8 -> subjects = listOfSubjectMarkDetailAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subjects", "subjects", reader)

        9 -> totalFullMarks = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalFullMarks", "total_full_marks", reader)

        10 -> totalObtainedMarks = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalObtainedMarks", "total_obtained_marks", reader)

        11 -> {
          percentage = nullableFloatAdapter.fromJson(reader)
          // Clears bit 11 (0x800) even when the value is JSON null. An explicit null is therefore
          // kept rather than replaced by the class's default.
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          percentageStr = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("percentageStr", "percentage_str", reader)

          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          overallGrade = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("overallGrade", "overall_grade", reader)

          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          resultStatus = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("resultStatus", "result_status", reader)

          mask0 = mask0 and 0x4000.inv()
        }
        // This branch clears no mask bit, so publishedDate is required like indices 0–10, and bit
        // 15 stays set in the value compared after the loop.
        15 -> publishedDate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("publishedDate", "published_date", reader)

        16 -> {
          rankInClass = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          teacherRemarks = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("teacherRemarks", "teacher_remarks", reader)

          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          fatherName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          dob = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          gender = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          schoolName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          availableExams = listOfExamItemInfoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("availableExams", "available_exams", reader)

          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          isEvaluated = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isEvaluated", "is_evaluated", reader)

          mask0 = mask0 and 0x800000.inv()
        }
        24 -> {
          isAllowed = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isAllowed", "is_allowed", reader)

          // 0xfeffffff is the inverse of 0x1000000, which clears bit 24 for is_allowed. The two
          // branches below clear bits 25 and 26 the same way.
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          responseCode = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("responseCode", "response_code", reader)

          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          responseMsg = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        -1 -> {
          /* Unknown name, skip */
          reader.skipName()
          // Discards the value too, so the reader ends up on the next name whatever the skipped
          // value's shape.
          reader.skipValue()
        }
      }
    }
    // Fails if the object has not been fully consumed, which keeps the reader positioned after
    // this object for its caller.
    reader.endObject()
    // 0xf80087ff is the mask with bits 11–14 and 16–26 cleared. Equality means every defaultable
    // key was present. For example, if only "percentage" is missing, bit 11 stays set, mask0
    // becomes 0xf8008fff, and the reflective branch runs instead.
    if (mask0 == 0xf80087ff.toInt()) {
      // In this branch every defaultable key was read, and its non-nullable branch would have
      // thrown on null. That is why percentageStr, availableExams and the others can use !! here.
      // Required properties are still checked and throw missingProperty.
      return StudentMarksheetData(
        examId = examId ?: throw Util.missingProperty("examId", "exam_id", reader),
        examName = examName ?: throw Util.missingProperty("examName", "exam_name", reader),
        sessionYear = sessionYear ?: throw Util.missingProperty("sessionYear", "session_year", reader),
        studentName = studentName ?: throw Util.missingProperty("studentName", "student_name", reader),
        studentId = studentId ?: throw Util.missingProperty("studentId", "student_id", reader),
        rollNo = rollNo ?: throw Util.missingProperty("rollNo", "roll_no", reader),
        className = className ?: throw Util.missingProperty("className", "class_name", reader),
        sectionName = sectionName ?: throw Util.missingProperty("sectionName", "section_name", reader),
        subjects = subjects ?: throw Util.missingProperty("subjects", "subjects", reader),
        totalFullMarks = totalFullMarks ?: throw Util.missingProperty("totalFullMarks", "total_full_marks", reader),
        totalObtainedMarks = totalObtainedMarks ?: throw Util.missingProperty("totalObtainedMarks", "total_obtained_marks", reader),
        percentage = percentage,
        percentageStr = percentageStr!!,
        overallGrade = overallGrade!!,
        resultStatus = resultStatus!!,
        publishedDate = publishedDate ?: throw Util.missingProperty("publishedDate", "published_date", reader),
        rankInClass = rankInClass,
        teacherRemarks = teacherRemarks!!,
        fatherName = fatherName,
        dob = dob,
        gender = gender,
        schoolName = schoolName,
        availableExams = availableExams!!,
        isEvaluated = isEvaluated!!,
        isAllowed = isAllowed!!,
        responseCode = responseCode!!,
        responseMsg = responseMsg
      )
    } else {
      // Taken when at least one defaultable key was absent. The Kotlin-generated constructor with
      // a trailing int mask and marker parameter applies the class defaults for bits still set.
      @Suppress("UNCHECKED_CAST")
      val localConstructor:
          Constructor<StudentMarksheetData> = this.constructorRef ?:
          StudentMarksheetData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Float::class.javaObjectType, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, List::class.java, Boolean::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Stores the constructor so later calls skip the reflective lookup.
              this.constructorRef = it }
      // Required properties are checked here as in the direct branch. mask0 fills the trailing int
      // parameter and null fills the marker. Arguments whose bit is still set are ignored in
      // favour of the defaults.
      return localConstructor.newInstance(
          examId ?: throw Util.missingProperty("examId", "exam_id", reader),
          examName ?: throw Util.missingProperty("examName", "exam_name", reader),
          sessionYear ?: throw Util.missingProperty("sessionYear", "session_year", reader),
          studentName ?: throw Util.missingProperty("studentName", "student_name", reader),
          studentId ?: throw Util.missingProperty("studentId", "student_id", reader),
          rollNo ?: throw Util.missingProperty("rollNo", "roll_no", reader),
          className ?: throw Util.missingProperty("className", "class_name", reader),
          sectionName ?: throw Util.missingProperty("sectionName", "section_name", reader),
          subjects ?: throw Util.missingProperty("subjects", "subjects", reader),
          totalFullMarks ?: throw Util.missingProperty("totalFullMarks",
              "total_full_marks", reader),
          totalObtainedMarks ?: throw Util.missingProperty("totalObtainedMarks",
              "total_obtained_marks", reader),
          percentage,
          percentageStr,
          overallGrade,
          resultStatus,
          publishedDate ?: throw Util.missingProperty("publishedDate", "published_date", reader),
          rankInClass,
          teacherRemarks,
          fatherName,
          dob,
          gender,
          schoolName,
          availableExams,
          isEvaluated,
          isAllowed,
          responseCode,
          responseMsg,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property under its snake_case key in the same order as options. Nullable
   * properties use the nullable adapters. A null value_ itself is rejected, so callers that need
   * null support must wrap the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: StudentMarksheetData?) {
    if (value_ == null) {
      // Thrown before beginObject, so nothing has been written when this fails.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exam_id")
    stringAdapter.toJson(writer, value_.examId)
    writer.name("exam_name")
    stringAdapter.toJson(writer, value_.examName)
    writer.name("session_year")
    stringAdapter.toJson(writer, value_.sessionYear)
    writer.name("student_name")
    stringAdapter.toJson(writer, value_.studentName)
    writer.name("student_id")
    stringAdapter.toJson(writer, value_.studentId)
    writer.name("roll_no")
    stringAdapter.toJson(writer, value_.rollNo)
    writer.name("class_name")
    stringAdapter.toJson(writer, value_.className)
    writer.name("section_name")
    stringAdapter.toJson(writer, value_.sectionName)
    writer.name("subjects")
    listOfSubjectMarkDetailAdapter.toJson(writer, value_.subjects)
    writer.name("total_full_marks")
    intAdapter.toJson(writer, value_.totalFullMarks)
    writer.name("total_obtained_marks")
    doubleAdapter.toJson(writer, value_.totalObtainedMarks)
    writer.name("percentage")
    nullableFloatAdapter.toJson(writer, value_.percentage)
    writer.name("percentage_str")
    stringAdapter.toJson(writer, value_.percentageStr)
    writer.name("overall_grade")
    stringAdapter.toJson(writer, value_.overallGrade)
    writer.name("result_status")
    stringAdapter.toJson(writer, value_.resultStatus)
    writer.name("published_date")
    stringAdapter.toJson(writer, value_.publishedDate)
    writer.name("rank_in_class")
    nullableIntAdapter.toJson(writer, value_.rankInClass)
    writer.name("teacher_remarks")
    stringAdapter.toJson(writer, value_.teacherRemarks)
    writer.name("father_name")
    nullableStringAdapter.toJson(writer, value_.fatherName)
    writer.name("dob")
    nullableStringAdapter.toJson(writer, value_.dob)
    writer.name("gender")
    nullableStringAdapter.toJson(writer, value_.gender)
    writer.name("school_name")
    nullableStringAdapter.toJson(writer, value_.schoolName)
    writer.name("available_exams")
    listOfExamItemInfoAdapter.toJson(writer, value_.availableExams)
    writer.name("is_evaluated")
    // The primitive boolean adapter is shared by isEvaluated and isAllowed.
    booleanAdapter.toJson(writer, value_.isEvaluated)
    writer.name("is_allowed")
    booleanAdapter.toJson(writer, value_.isAllowed)
    writer.name("response_code")
    intAdapter.toJson(writer, value_.responseCode)
    writer.name("response_msg")
    nullableStringAdapter.toJson(writer, value_.responseMsg)
    // Closes the object opened by beginObject. Without it the writer is left inside an unfinished
    // object.
    writer.endObject()
  }
}
