/*
 * Carries myApi's flag and optional callbacks: paramA true triggers success, false triggers fail,
 * and complete follows either.
 */
package uts.sdk.modules.Lin97112479OAID

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MyApiOptions(
    @JsonNotNull var paramA: Boolean = false,
    var success: ((result: MyApiResult) -> Unit)? = null,
    var fail: ((MyApiFail: MyApiFail) -> Unit)? = null,
    var complete: ((result: Any) -> Unit)? = null
): UTSObject()
