package com.example.ui.screens

/**
 * Returns null for every item, so no item gets a content type of its own.
 */
object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
