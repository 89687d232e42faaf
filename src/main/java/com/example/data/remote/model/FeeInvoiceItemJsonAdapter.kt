/*
 * Converts FeeInvoiceItem to and from JSON by mapping its seven snake_case keys to the matching
 * properties. fromJson reads the keys into nullable locals and builds the object only once every
 * key has been found. toJson writes all seven keys in the same order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeeInvoiceItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeeInvoiceItem>() {
  /**
   * The indices 0 to 6 from this list select the branches in fromJson, so reordering the keys
   * means reordering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("invoice_id", "fee_type", "due_date", "amount",
      "paid_amount", "due_amount", "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "invoiceId")

  /**
   * The amount, paid_amount and due_amount fields share this adapter, which is looked up with the
   * primitive double type.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "amount")

  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("FeeInvoiceItem").append(')') }

  /**
   * No property has a default, so there is no mask and no reflective constructor. Each of the
   * seven keys must appear with a non-null value, or the read throws an error that names both the
   * property and its JSON key. Unknown keys are skipped, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): FeeInvoiceItem {
    var invoiceId: String? = null
    var feeType: String? = null
    var dueDate: String? = null
    var amount: Double? = null
    var paidAmount: Double? = null
    var dueAmount: Double? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          invoiceId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("invoiceId", "invoice_id", reader)
        }
        1 -> {
          feeType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("feeType", "fee_type", reader)
        }
        2 -> {
          dueDate = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("dueDate", "due_date", reader)
        }
        3 -> {
          amount = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("amount", "amount", reader)
        }
        4 -> {
          paidAmount = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("paidAmount", "paid_amount", reader)
        }
        5 -> {
          dueAmount = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("dueAmount", "due_amount", reader)
        }
        6 -> {
          status = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("status", "status", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before construction, which leaves the reader positioned just
    // after this object.
    reader.endObject()
    // Each elvis operator turns a key that never appeared into a missingProperty error.
    return FeeInvoiceItem(
        invoiceId = invoiceId ?: throw Util.missingProperty("invoiceId", "invoice_id", reader),
        feeType = feeType ?: throw Util.missingProperty("feeType", "fee_type", reader),
        dueDate = dueDate ?: throw Util.missingProperty("dueDate", "due_date", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        paidAmount = paidAmount ?: throw Util.missingProperty("paidAmount", "paid_amount", reader),
        dueAmount = dueAmount ?: throw Util.missingProperty("dueAmount", "due_amount", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  /**
   * A null value throws immediately; callers that need null output wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: FeeInvoiceItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
    writer.beginObject()
    writer.name("invoice_id")
    stringAdapter.toJson(writer, value_.invoiceId)
    writer.name("fee_type")
    stringAdapter.toJson(writer, value_.feeType)
    writer.name("due_date")
    stringAdapter.toJson(writer, value_.dueDate)
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("paid_amount")
    doubleAdapter.toJson(writer, value_.paidAmount)
    writer.name("due_amount")
    doubleAdapter.toJson(writer, value_.dueAmount)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
