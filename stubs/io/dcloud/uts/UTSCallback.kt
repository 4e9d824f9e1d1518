// Stand-in for the UTS runtime's handle on a JS function (io.dcloud.uts.UTSCallback); fnJS caches the
// Kotlin function a module wraps it in.
package io.dcloud.uts

abstract class UTSCallback {

    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?): Any?
}
