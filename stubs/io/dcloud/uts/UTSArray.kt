// Stand-in for the UTS runtime's JS array type (io.dcloud.uts.UTSArray) and its literal builder _uA.
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>()

fun <T> _uA(vararg elements: T): UTSArray<T> {
    val array = UTSArray<T>()
    array.addAll(elements)
    return array
}
