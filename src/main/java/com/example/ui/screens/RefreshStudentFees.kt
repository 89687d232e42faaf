/*
 * Reloads the current user's fee invoices from the repository into the shared list, raising the
 * refreshing flag for the whole fetch.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.FeeInvoiceItem
import com.example.data.repository.SkulexRepository
import com.example.data.repository.getStudentFees
import kotlinx.coroutines.delay

suspend fun refreshStudentFees(
    context: Context,
    isRefreshingFees: MutableState<Boolean>,
    currentUser: MutableState<CachedUserProfile>,
    currentFeesList: MutableState<List<FeeInvoiceItem>>
) {
    isRefreshingFees.value = true
    val repo = SkulexRepository(context)
    currentFeesList.value = repo.getStudentFees(currentUser.value.schoolCode, currentUser.value.uid)
    // The extra 400 ms keeps the refreshing indicator up briefly even when the fetch returns at
    // once.
    delay(400)
    isRefreshingFees.value = false
}
