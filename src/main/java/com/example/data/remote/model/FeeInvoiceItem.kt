/*
 * Holds one fee invoice with seven required properties named from snake_case JSON keys, and asks
 * Moshi's code generator for FeeInvoiceItemJsonAdapter.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeeInvoiceItem(
    @Json(name = "invoice_id") val invoiceId: String,
    @Json(name = "fee_type") val feeType: String,
    @Json(name = "due_date") val dueDate: String,
    @Json(name = "amount") val amount: Double,
    @Json(name = "paid_amount") val paidAmount: Double,
    @Json(name = "due_amount") val dueAmount: Double,
    @Json(name = "status") val status: String
)
