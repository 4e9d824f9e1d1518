/*
 * Options for picking images, with an optional count that is null when not given.
 */
package uts.sdk.modules.yuanyuPhotoPicker

import io.dcloud.uts.UTSObject

open class PickImagesOptions(
    var count: Number? = null
): UTSObject()
