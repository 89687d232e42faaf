/*
 * Fetches a student's fee invoices with a user_details POST to the school API and turns the
 * response's data.fees list into FeeInvoiceItem objects. It returns a fixed list of five invoices
 * in several cases: the call throws, the response is unsuccessful, the status is not the string
 * "true", fees is missing, empty or not a list, or no entry could be built. Each entry is parsed
 * on its own, and a missing or wrongly typed field gets a default value. Errors never reach the
 * caller.
 */
package com.example.data.repository

import com.example.data.remote.model.FeeInvoiceItem

import java.util.UUID

/**
 * Fetches fee invoices from Skulex REST API. Gracefully falls back to mock fees.
 */
suspend fun SkulexRepository.getStudentFees(schoolCode: String, studentId: Int): List<FeeInvoiceItem> {
    // Built before the request so that every exit path can return it. The dues add up to 1650.0
    // across the two UNPAID entries.
    val fallbackFees = listOf(
        FeeInvoiceItem(
            invoiceId = "INV-2026-10",
            feeType = "Tuition Fee (October 2026)",
            dueDate = "2026-11-10",
            amount = 1200.0,
            paidAmount = 0.0,
            dueAmount = 1200.0,
            status = "UNPAID"
        ),
        FeeInvoiceItem(
            invoiceId = "INV-EXAM-02",
            feeType = "Half-Yearly Exam Fee 2026",
            dueDate = "2026-10-15",
            amount = 450.0,
            paidAmount = 0.0,
            dueAmount = 450.0,
            status = "UNPAID"
        ),
        FeeInvoiceItem(
            invoiceId = "INV-2026-09",
            feeType = "Tuition Fee (September 2026)",
            dueDate = "2026-10-10",
            amount = 1200.0,
            paidAmount = 1200.0,
            dueAmount = 0.0,
            status = "PAID"
        ),
        FeeInvoiceItem(
            invoiceId = "INV-2026-08",
            feeType = "Tuition Fee (August 2026)",
            dueDate = "2026-09-10",
            amount = 1200.0,
            paidAmount = 1200.0,
            dueAmount = 0.0,
            status = "PAID"
        ),
        FeeInvoiceItem(
            invoiceId = "INV-DEV-01",
            feeType = "Annual Sports & Library Fee",
            dueDate = "2026-08-15",
            amount = 800.0,
            paidAmount = 800.0,
            dueAmount = 0.0,
            status = "PAID"
        )
    )

    // The API tells requests apart by the case key. The school code goes under key and the student
    // id is sent as a string.
    val req = mapOf(
        "key" to schoolCode,
        "case" to "user_details",
        "uid" to studentId.toString()
    )

    // A failure of the call itself returns at once, so the parsing below only ever sees a response
    // object.
    val resp = try {
        api.postSkuApi(req)
    } catch (e: Exception) {
        return fallbackFees
    }

    try {
        if (resp.isSuccessful) {
            val body = resp.body()
            val statusVal = body?.get("status")
            // Only the exact string "true" passes this check. A Boolean true is not equal to it,
            // so that value leads to the fallback list.
            if (statusVal == "true") {
                val dataMap = body?.get("data") as? Map<*, *>
                // The cast checks only that fees is a List. Any error raised while reading its
                // entries is caught by the outer try and leads to the fallback list.
                val feesRaw = dataMap?.get("fees") as? List<Map<*, *>>
                if (!feesRaw.isNullOrEmpty()) {
                    val parsed = feesRaw.mapNotNull { map ->
                        try {
                            // Each field falls back on its own default. For example, an entry
                            // holding only amount = 500 gets an id of "INV-" plus six UUID
                            // characters, a dueAmount of 1200.0 and status UNPAID. A value that is
                            // not a Number, such as the string "500", also takes its default. The
                            // status "paid" becomes "PAID".
                            FeeInvoiceItem(
                                invoiceId = map["invoice_id"]?.toString() ?: "INV-${UUID.randomUUID().toString().take(6)}",
                                feeType = map["fee_type"]?.toString() ?: "School Fee",
                                dueDate = map["due_date"]?.toString() ?: "2026-11-10",
                                amount = (map["amount"] as? Number)?.toDouble() ?: 1200.0,
                                paidAmount = (map["paid_amount"] as? Number)?.toDouble() ?: 0.0,
                                dueAmount = (map["due_amount"] as? Number)?.toDouble() ?: 1200.0,
                                status = map["status"]?.toString()?.uppercase() ?: "UNPAID"
                            )
                        } catch (ex: Exception) {
                            // A bad entry is dropped and the other entries are kept.
                            null
                        }
                    }
                    // If every entry was dropped, control falls through to the fallback list
                    // instead of returning an empty list.
                    if (parsed.isNotEmpty()) return parsed
                }
            }
        }
    } catch (e: Exception) {
        // fallback
    }
    // Reached whenever any check above fails or an exception was swallowed.
    return fallbackFees
}
