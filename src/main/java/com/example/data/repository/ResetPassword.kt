/*
 * Asks the API to set a new password for a user and turns the reply into a Result carrying the
 * server's message. HTTP errors, a status other than "true" and thrown exceptions all come back as
 * failures rather than being thrown.
 */
package com.example.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SkulexRepository.resetPassword(schoolKey: String, uid: String, newPassword: String): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            val safeSchoolKey = schoolKey.trim().ifBlank { "SCHOOL_KEY_PLACEHOLDER" }
            val reqBody = mapOf(
                "key" to safeSchoolKey,
                "case" to "psw_reset",
                "uid" to uid.trim(),
                "psw" to newPassword.trim()
            )

            val res = api.postSkuApi(reqBody)
            if (res.isSuccessful) {
                val bodyData = res.body()
                // Status is compared as text, so a boolean true and the string "true" both pass,
                // while a missing body or key counts as failure.
                val isSuccess = bodyData?.get("status")?.toString() == "true"
                val message = bodyData?.get("msg")?.toString()

                if (isSuccess) {
                    Result.success(message ?: "Password Reset Successfully")
                } else {
                    Result.failure(Exception(message ?: "Password reset failed"))
                }
            } else {
                // Non-successful HTTP responses are reported as failure
                Result.failure(Exception("Password reset failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
