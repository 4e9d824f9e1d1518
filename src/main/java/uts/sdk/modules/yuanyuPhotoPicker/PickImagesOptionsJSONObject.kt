/*
 * JSON-object form of the picking options, with the same optional count that defaults to null.
 */
package uts.sdk.modules.yuanyuPhotoPicker

import io.dcloud.uts.UTSJSONObject

// API 入参类型为JSON时使用
open class PickImagesOptionsJSONObject: UTSJSONObject(){
    var count: Number? = null
}
