/*
 * myApiByJs reads this flag and these JS callbacks, wrapping each callback into a MyApiOptions
 * lambda.
 */
package uts.sdk.modules.Lin97112479OAID

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

// API 入参类型为JSON时使用
open class MyApiOptionsJSONObject: UTSJSONObject(){
    var paramA: Boolean = false
    var success:UTSCallback? = null
    var fail:UTSCallback? =null
    var complete:UTSCallback?=null
}
