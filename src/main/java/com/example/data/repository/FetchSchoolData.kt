/*
 * Looks up a school's name by code and stores it through tokenManager.saveSchool, returning the
 * trimmed name, or null on exception, non-true status or blank name.
 */
package com.example.data.repository

suspend fun SkulexRepository.fetchSchoolData(schoolCode: String): String? {
    return try {
        val req = mapOf(
            "key" to schoolCode.trim().ifBlank { "ABV7" },
            "case" to "school_data"
        )
        val res = api.postSkuApi(req)
        // Only the exact string "true" passes here.
        if (res.isSuccessful && res.body()?.get("status") == "true") {
            val name = res.body()?.get("school_name")?.toString()?.trim()
            if (!name.isNullOrBlank()) {
                tokenManager.saveSchool(schoolCode, name)
                name
            } else null
        } else null
    } catch (e: Exception) { null }
}
