/*
 * Writes one marks component of a StudentMarksRecord, chosen by a string key. It changes the
 * receiver in place and ignores unknown keys without reporting them.
 */
package com.example.ui.screens

import com.example.data.remote.model.StudentMarksRecord

/**
 * Sets the component named [key] ("written", "oral", "xmk", "ymk" or "zmk") to [value] in this
 * record; any other key changes nothing. Callers work on a copy held nowhere else.
 */
internal fun StudentMarksRecord.setComponent(key: String, value: String) {
    when (key) {
        "written" -> written = value
        "oral" -> oral = value
        "xmk" -> xmk = value
        "ymk" -> ymk = value
        "zmk" -> zmk = value
    }
}
