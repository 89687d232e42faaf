package com.example.ui.screens

/**
 * Returns null for every item, so no item gets a key of its own.
 */
object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
