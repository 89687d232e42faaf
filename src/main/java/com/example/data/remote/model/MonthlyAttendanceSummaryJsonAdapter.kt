/*
 * Converts MonthlyAttendanceSummary to and from a JSON object with snake_case keys, such as
 * first_day_day_of_week_offset for firstDayOffset. Reading matches each key against a fixed option
 * list and decodes its value with one of four delegate adapters, which are obtained from the Moshi
 * instance at construction. The summary is built only after the whole object has been read. All
 * twelve properties are required and have no defaults, so a missing key or an explicit null fails
 * the parse. Writing emits every property in a fixed order, so toJson output can be read back by
 * fromJson.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class MonthlyAttendanceSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MonthlyAttendanceSummary>() {
  /**
   * The position of each name here is the index that selectName returns, so the branch numbers in
   * fromJson must stay aligned with this order; inserting a key in the middle shifts every later
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("month_name", "year",
      "month", "total_working_days", "days_present", "days_absent", "days_on_leave",
      "holidays_and_weekends", "attendance_percentage", "current_streak",
      "first_day_day_of_week_offset", "records")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "monthName")

  /**
   * One instance serves all nine Int properties, from year through firstDayOffset.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "year")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "attendancePercentage")

  /**
   * The parameterized List<DayAttendanceRecord> type makes Moshi supply a list adapter that
   * decodes each element with the DayAttendanceRecord adapter.
   */
  private val listOfDayAttendanceRecordAdapter: JsonAdapter<List<DayAttendanceRecord>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DayAttendanceRecord::class.java),
      emptySet(), "records")

  /**
   * A capacity of 46 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 24 for
   * the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("MonthlyAttendanceSummary").append(')') }

  override fun fromJson(reader: JsonReader): MonthlyAttendanceSummary {
    // Each local stays null until its key is seen, which lets the checks after endObject tell an
    // absent key from a present one; if a key repeats, the later value overwrites the earlier one.
    var monthName: String? = null
    var year: Int? = null
    var month: Int? = null
    var totalWorkingDays: Int? = null
    var daysPresent: Int? = null
    var daysAbsent: Int? = null
    var daysOnLeave: Int? = null
    var holidaysAndWeekends: Int? = null
    var attendancePercentage: Float? = null
    var currentStreak: Int? = null
    var firstDayOffset: Int? = null
    var records: List<DayAttendanceRecord>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but holds JSON null fails at once through unexpectedNull, which
        // names both the Kotlin property and the JSON key, instead of being treated as absent.
        0 -> monthName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("monthName", "month_name", reader)
        1 -> year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year",
            reader)
        2 -> month = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("month", "month",
            reader)
        3 -> totalWorkingDays = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalWorkingDays", "total_working_days", reader)
        4 -> daysPresent = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("daysPresent", "days_present", reader)
        5 -> daysAbsent = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("daysAbsent", "days_absent", reader)
        6 -> daysOnLeave = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("daysOnLeave", "days_on_leave", reader)
        7 -> holidaysAndWeekends = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("holidaysAndWeekends", "holidays_and_weekends", reader)
        8 -> attendancePercentage = floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("attendancePercentage", "attendance_percentage", reader)
        9 -> currentStreak = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("currentStreak", "current_streak", reader)
        10 -> firstDayOffset = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("firstDayOffset", "first_day_day_of_week_offset", reader)
        11 -> records = listOfDayAttendanceRecordAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("records", "records", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name and its whole value, including any nested object or array, leaves
          // the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are evaluated top to bottom, so when several keys are missing the exception names
    // the first one in this order, monthName before year and so on.
    return MonthlyAttendanceSummary(
        monthName = monthName ?: throw Util.missingProperty("monthName", "month_name", reader),
        year = year ?: throw Util.missingProperty("year", "year", reader),
        month = month ?: throw Util.missingProperty("month", "month", reader),
        totalWorkingDays = totalWorkingDays ?: throw Util.missingProperty("totalWorkingDays",
            "total_working_days", reader),
        daysPresent = daysPresent ?: throw Util.missingProperty("daysPresent", "days_present",
            reader),
        daysAbsent = daysAbsent ?: throw Util.missingProperty("daysAbsent", "days_absent",
            reader),
        daysOnLeave = daysOnLeave ?: throw Util.missingProperty("daysOnLeave", "days_on_leave",
            reader),
        holidaysAndWeekends = holidaysAndWeekends ?: throw Util.missingProperty("holidaysAndWeekends",
            "holidays_and_weekends", reader),
        attendancePercentage = attendancePercentage ?: throw
            Util.missingProperty("attendancePercentage", "attendance_percentage", reader),
        currentStreak = currentStreak ?: throw Util.missingProperty("currentStreak",
            "current_streak", reader),
        firstDayOffset = firstDayOffset ?: throw
            Util.missingProperty("firstDayOffset", "first_day_day_of_week_offset", reader),
        records = records ?: throw Util.missingProperty("records", "records", reader),
    )
  }

  /**
   * Every property is written, even when it is zero or an empty list, because fromJson has no
   * defaults to fall back on and needs all twelve keys.
   */
  override fun toJson(writer: JsonWriter, value_: MonthlyAttendanceSummary?) {
    // This adapter cannot write a null summary by itself.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("month_name")
    stringAdapter.toJson(writer, value_.monthName)
    writer.name("year")
    intAdapter.toJson(writer, value_.year)
    writer.name("month")
    intAdapter.toJson(writer, value_.month)
    writer.name("total_working_days")
    intAdapter.toJson(writer, value_.totalWorkingDays)
    writer.name("days_present")
    intAdapter.toJson(writer, value_.daysPresent)
    writer.name("days_absent")
    intAdapter.toJson(writer, value_.daysAbsent)
    writer.name("days_on_leave")
    intAdapter.toJson(writer, value_.daysOnLeave)
    writer.name("holidays_and_weekends")
    intAdapter.toJson(writer, value_.holidaysAndWeekends)
    writer.name("attendance_percentage")
    floatAdapter.toJson(writer, value_.attendancePercentage)
    writer.name("current_streak")
    intAdapter.toJson(writer, value_.currentStreak)
    writer.name("first_day_day_of_week_offset")
    intAdapter.toJson(writer, value_.firstDayOffset)
    writer.name("records")
    listOfDayAttendanceRecordAdapter.toJson(writer, value_.records)
    writer.endObject()
  }
}
