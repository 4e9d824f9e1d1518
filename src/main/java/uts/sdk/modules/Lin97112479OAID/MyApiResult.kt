/*
 * Result handed to success and complete by myApi, and returned by myApiSync.
 */
package uts.sdk.modules.Lin97112479OAID

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MyApiResult(
    @JsonNotNull var fieldA: Number,
    @JsonNotNull var fieldB: Boolean = false,
    @JsonNotNull var fieldC: String
): UTSObject()
