/*
 * Reads and writes NoticeFeedItem as a JSON object of seven string fields, of which only author is
 * optional. While reading, fromJson records in the bit mask mask0 whether author was present. If
 * it was, the primary constructor is called directly. If it was not, a reflected synthetic
 * constructor that takes the mask is used so that the class's default author applies; that
 * constructor is looked up once and cached in constructorRef. toJson always writes all seven keys.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class NoticeFeedItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NoticeFeedItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "content",
      "date", "category", "priority", "author")

  /**
   * One delegate reads and writes all seven string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<NoticeFeedItem>? = null

  /**
   * A capacity of 36 is the exact result length: 21 characters for the prefix, 14 for the class
   * name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("NoticeFeedItem").append(')') }

  override fun fromJson(reader: JsonReader): NoticeFeedItem {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var date: String? = null
    var category: String? = null
    var priority: String? = null
    var author: String? = null
    // All 32 bits start set, meaning every defaultable parameter still needs its default; bit 6
    // corresponds to author, the seventh constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        3 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date",
            reader)
        4 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        5 -> priority = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority",
            "priority", reader)
        // An explicit null author is rejected by unexpectedNull instead of falling back to the
        // default; only a missing key triggers the default.
        6 -> {
          author = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author",
            "author", reader)
          // Clearing bit 6 marks author as supplied: -1 and the inverse of 0x40 gives 0xffffffbf.
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals this value only when author was read, so every field has a value and the
    // primary constructor can be called; the cast cannot fail because author was set in the same
    // branch that cleared the bit.
    if (mask0 == 0xffffffbf.toInt()) {
      return NoticeFeedItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          content = content ?: throw Util.missingProperty("content", "content", reader),
          date = date ?: throw Util.missingProperty("date", "date", reader),
          category = category ?: throw Util.missingProperty("category", "category", reader),
          priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
          author = author as String
      )
    } else {
      // The signature is the seven String parameters followed by the Int mask and the
      // DefaultConstructorMarker, matching the synthetic constructor Kotlin generates for a class
      // with default parameter values.
      val localConstructor: Constructor<NoticeFeedItem> = this.constructorRef ?:
          NoticeFeedItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Here author is null and its bit is still set, so the constructor substitutes
      // "Administration"; the required fields are checked first, and a missing one throws before
      // the constructor is called.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          content ?: throw Util.missingProperty("content", "content", reader),
          date ?: throw Util.missingProperty("date", "date", reader),
          category ?: throw Util.missingProperty("category", "category", reader),
          priority ?: throw Util.missingProperty("priority", "priority", reader),
          author,
          mask0,
          /* DefaultConstructorMarker */ null,
      )
    }
  }

  /**
   * Author is written even when it holds the default value, so the output always carries all seven
   * keys.
   */
  override fun toJson(writer: JsonWriter, value_: NoticeFeedItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("date")
    stringAdapter.toJson(writer, value_.date)
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("priority")
    stringAdapter.toJson(writer, value_.priority)
    writer.name("author")
    stringAdapter.toJson(writer, value_.author)
    writer.endObject()
  }
}
