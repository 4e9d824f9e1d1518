/*
 * Holds device identifiers and details parsed from JSON by MyListener; every field is optional and
 * defaults to null.
 */
package uts.sdk.modules.Lin97112479OAID

import io.dcloud.uts.UTSObject

open class Device(
    var androidID: String? = null,
    var widevineID: String? = null,
    var pseudoID: String? = null,
    var gUID: String? = null,
    var supportedOAID: Boolean? = null,
    var oAID: String? = null,
    var clientId: String? = null,
    var brand: String? = null,
    var model: String? = null
) : UTSObject()
