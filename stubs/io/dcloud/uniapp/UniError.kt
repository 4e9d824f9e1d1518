// Stand-in for the uni-app API error types (io.dcloud.uniapp.IUniError, UniError) a UTS API hands to fail.
package io.dcloud.uniapp

interface IUniError {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}

open class UniError : Exception(), IUniError {
    override var errSubject: String = ""
    override var errCode: Number = 0
    override var errMsg: String = ""

    override val message: String
        get() = errMsg
}
