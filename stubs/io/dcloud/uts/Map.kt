// Stand-in for the UTS runtime's JS Map (io.dcloud.uts.Map), built from [key, value] pairs; number keys
// match by value, as in JS.
package io.dcloud.uts

open class Map<K, V>(entries: UTSArray<UTSArray<Any>>) {

    private val entries = LinkedHashMap<Any?, V>()

    init {
        for (entry in entries) {
            @Suppress("UNCHECKED_CAST")
            this.entries[keyOf(entry[0])] = entry[1] as V
        }
    }

    fun get(key: K): V? = entries[keyOf(key)]

    private fun keyOf(key: Any?): Any? = if (key is Number) key.toDouble() else key
}
