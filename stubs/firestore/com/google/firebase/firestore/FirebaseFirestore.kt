// A stand-in for the Firebase Firestore SDK, which no registry here serves: an in-memory store
// with only the members SchoolFirestoreRepository calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/** One store per process; documents live in memory as collection -> id -> fields. */
class FirebaseFirestore private constructor() {
    private val collections = mutableMapOf<String, MutableMap<String, Map<String, Any?>>>()
    private val listeners = mutableListOf<Listener>()

    private class Listener(val query: Query, val onEvent: (QuerySnapshot?, Exception?) -> Unit) {
        var last: List<Pair<String, Map<String, Any?>>>? = null
    }

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    /** Merge replaces only the given top-level fields; without it the document is replaced. */
    internal fun write(collection: String, id: String, fields: Map<String, Any?>, merge: Boolean): Task<Void> {
        synchronized(this) {
            val docs = collections.getOrPut(collection) { mutableMapOf() }
            val stored = fields.mapValues { stored(it.value) }
            // Firestore's SetOptions.merge() merges nested maps field by field. Here a map value
            // replaces the stored one whole, so only top-level fields merge.
            docs[id] = if (merge) docs[id].orEmpty() + stored else stored
            listeners.filter { it.query.collection == collection }.forEach(::tell)
        }
        // The task is already complete when it is returned, unlike the SDK, whose set task
        // completes once the backend acknowledges the write.
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }

    /** The listener hears the current result now, then each result a write changes. */
    internal fun listen(query: Query, onEvent: (QuerySnapshot?, Exception?) -> Unit): ListenerRegistration =
        synchronized(this) {
            val listener = Listener(query, onEvent).also { listeners += it; tell(it) }
            ListenerRegistration { synchronized(this) { listeners -= listener } }
        }

    private fun tell(listener: Listener) {
        val result = listener.query.run(collections[listener.query.collection].orEmpty())
        if (result == listener.last) return
        listener.last = result
        listener.onEvent(QuerySnapshot(result.map { DocumentSnapshot(it.first, it.second) }), null)
    }

    companion object {
        private val instance = FirebaseFirestore()

        fun getInstance() = instance

        /** Whole numbers are kept as Long and fractions as Double, as Firestore stores them. */
        internal fun stored(value: Any?): Any? = when (value) {
            is Int, is Short, is Byte -> (value as Number).toLong()
            is Float -> value.toDouble()
            is List<*> -> value.map(::stored)
            is Map<*, *> -> value.mapValues { stored(it.value) }
            else -> value
        }
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(documentPath: String) = DocumentReference(firestore, collection, documentPath)
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collection: String,
    private val id: String
) {
    fun set(data: Map<String, Any?>): Task<Void> = firestore.write(collection, id, data, merge = false)

    /** SetOptions.merge() is the only option there is. */
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> = firestore.write(collection, id, data, merge = true)
}

class SetOptions private constructor() {
    companion object {
        private val MERGE = SetOptions()

        fun merge() = MERGE
    }
}

fun interface ListenerRegistration {
    fun remove()
}
