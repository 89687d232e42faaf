/*
 * Saves edited profile fields: an optional password reset runs first, then the field states go to
 * the backend and into a copied profile, which is passed to the callback once the saving flag is
 * cleared.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.local.entity.CachedUserProfile
import com.example.data.repository.SkulexRepository
import com.example.data.repository.resetPassword
import kotlinx.coroutines.delay

suspend fun saveEditedStudentProfile(
    context: Context,
    user: CachedUserProfile,
    onProfileUpdated: (CachedUserProfile) -> Unit,
    isPasswordSectionOpen: MutableState<Boolean>,
    newPassword: MutableState<String>,
    displayName: MutableState<String>,
    fatherName: MutableState<String>,
    gender: MutableState<String>,
    dob: MutableState<String>,
    contactNo: MutableState<String>,
    customAvatarUri: MutableState<String>,
    isSaving: MutableState<Boolean>
) {
    val repo = SkulexRepository(context)
    // The reset runs only when the password section is open and the entry holds non-whitespace
    // text; blank input leaves the password unchanged.
    if (isPasswordSectionOpen.value && newPassword.value.isNotBlank()) {
        repo.resetPassword(user.schoolCode, user.uid.toString(), newPassword.value)
    }
    // The copy takes the same state values sent to the backend below, so the callback's profile
    // matches the request.
    val updatedStudent = user.copy(
        displayName = displayName.value,
        avatarUrl = customAvatarUri.value,
        fatherName = fatherName.value,
        gender = gender.value,
        dob = dob.value,
        contactNo = contactNo.value
    )
    
    // Save student profile to backend
    repo.updateStudentProfile(
        uid = user.uid,
        displayName = displayName.value,
        fatherName = fatherName.value,
        gender = gender.value,
        dob = dob.value,
        contactNo = contactNo.value,
        avatarUrl = customAvatarUri.value
    )
    
    delay(300)
    
    isSaving.value = false
    onProfileUpdated(updatedStudent)
}
