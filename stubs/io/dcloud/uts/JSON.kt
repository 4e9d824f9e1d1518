// Stand-in for the UTS runtime's JSON object (io.dcloud.uts.JSON, only its cached Gson) and globalError, the
// last error per thread (null values allowed).
package io.dcloud.uts

import io.dcloud.uts.gson.Gson
import java.util.Collections

object JSON {
    private val gson = Gson(com.google.gson.Gson())

    fun getCacheParseGson(): Gson = gson
}

val globalError: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap<String, Any?>())
