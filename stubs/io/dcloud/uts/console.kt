// Stand-in for the UTS runtime's JS console (io.dcloud.uts.console): log prints its arguments.
package io.dcloud.uts

object console {
    fun log(vararg args: Any?) {
        println(args.joinToString(" "))
    }
}
