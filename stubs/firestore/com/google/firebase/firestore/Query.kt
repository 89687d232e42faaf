// A stand-in for the Firebase Firestore SDK, which no registry here serves: queries and the
// snapshots they give, with only the members SchoolFirestoreRepository calls.
package com.google.firebase.firestore

/** Each call returns a new query; the filters, the order and the limit apply in that sequence. */
open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collection: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val order: String? = null,
    private val max: Long? = null
) {
    enum class Direction { DESCENDING }

    fun whereEqualTo(field: String, value: Any?) =
        Query(firestore, collection, filters + (field to FirebaseFirestore.stored(value)), order, max)

    /** DESCENDING is the only direction there is. */
    fun orderBy(field: String, direction: Direction) = Query(firestore, collection, filters, field, max)

    fun limit(limit: Long) = Query(firestore, collection, filters, order, limit)

    fun addSnapshotListener(listener: (QuerySnapshot?, Exception?) -> Unit) = firestore.listen(this, listener)

    /**
     * Documents come by id. With orderBy, those without the field are left out and the rest go
     * from the highest value down, ties by id, also downwards.
     */
    internal fun run(docs: Map<String, Map<String, Any?>>): List<Pair<String, Map<String, Any?>>> {
        // Equality compares the stored values as they are, so Long 1 never matches Double 1.0,
        // whereas Firestore compares numbers by value.
        var result = docs.toSortedMap().toList().filter { (_, fields) ->
            filters.all { (field, value) -> fields[field] == value }
        }
        if (order != null) {
            result = result.filter { order in it.second }.sortedWith { a, b ->
                compare(b.second[order], a.second[order]).takeIf { it != 0 } ?: b.first.compareTo(a.first)
            }
        }
        return if (max != null) result.take(max.toInt()) else result
    }

    /** Numbers order by value, whether stored as Long or Double; strings alphabetically. */
    @Suppress("UNCHECKED_CAST")
    private fun compare(a: Any?, b: Any?): Int = when {
        a is Long && b is Long -> a.compareTo(b)
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        else -> compareValues(a as Comparable<Any>?, b as Comparable<Any>?)
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

/** Reading a field as the wrong type throws, as in Firestore. */
class DocumentSnapshot internal constructor(val id: String, internal val data: Map<String, Any?>) {
    fun getString(field: String) = data[field] as String?

    fun getLong(field: String) = (data[field] as Number?)?.toLong()

    fun getDouble(field: String) = (data[field] as Number?)?.toDouble()
}
