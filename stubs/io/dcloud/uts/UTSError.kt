// Stand-in for the UTS runtime's JS Error (io.dcloud.uts.UTSError).
package io.dcloud.uts

open class UTSError(message: String? = null) : Exception(message)
