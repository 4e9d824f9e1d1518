// Stand-in for the UTS runtime's JS Date (io.dcloud.uts.Date, only Date.now) and Number.toString(radix).
package io.dcloud.uts

class Date {
    companion object {
        fun now(): Number = System.currentTimeMillis()
    }
}

fun Number.toString(radix: Number): String = java.lang.Long.toString(this.toLong(), radix.toInt())
