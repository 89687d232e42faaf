/*
 * Runs a simulated payment: timed delays step the status text, then every invoice with the paying
 * fee's id is settled in the shared list, a receipt pairing the fee as passed in with a generated
 * number is published, and the processing and sheet flags are cleared.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.remote.model.FeeInvoiceItem
import kotlinx.coroutines.delay

suspend fun processFeePayment(
    payingFee: FeeInvoiceItem,
    gatewayStatusText: MutableState<String>,
    currentFeesList: MutableState<List<FeeInvoiceItem>>,
    paymentReceiptInfo: MutableState<Pair<FeeInvoiceItem, String>?>,
    isProcessingGateway: MutableState<Boolean>,
    showPaymentSheet: MutableState<Boolean>
) {
    delay(600)
    gatewayStatusText.value = "Authorizing with Bank Server..."
    delay(700)
    gatewayStatusText.value = "Verifying Payment Signature & Ledger..."
    delay(600)
    
    // Generate Receipt Number
    val generatedReceiptNo = "RCP-${payingFee.invoiceId}-${System.currentTimeMillis().toString().takeLast(6)}"
    
    // Update local list status
    val updatedList = currentFeesList.value.map { item ->
        if (item.invoiceId == payingFee.invoiceId) {
            // The invoice is settled in full, e.g. amount 500.0 becomes paidAmount 500.0 with
            // dueAmount 0.0 and status PAID.
            item.copy(paidAmount = item.amount, dueAmount = 0.0, status = "PAID")
        } else item
    }
    currentFeesList.value = updatedList
    
    // Set receipt Info Pair(Fee, ReceiptNo)
    paymentReceiptInfo.value = Pair(payingFee, generatedReceiptNo)
    
    isProcessingGateway.value = false
    showPaymentSheet.value = false
}
