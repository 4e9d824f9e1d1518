/*
 * Wraps a JS UTSCallback, cached on fnJS, as MyListener's callback; onLoadDataByJs forwards to the
 * same parsing.
 */
package uts.sdk.modules.Lin97112479OAID

import io.dcloud.uts.UTSCallback

open class MyListenerByJs (callback:UTSCallback) : MyListener(
    (callback.fnJS ?: run {
        callback.fnJS = fun(d: Device) {
            callback.invoke(d)
        }
        callback.fnJS
    }) as (d: Device) -> Unit
){
    open fun onLoadDataByJs(bean:String){
        onLoadData(bean)
    }
}
