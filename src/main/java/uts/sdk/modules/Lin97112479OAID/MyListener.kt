package uts.sdk.modules.Lin97112479OAID

import com.github.gzuliyujiang.oaid.IDManger

import io.dcloud.uts.JSON
import io.dcloud.uts.globalError

open class MyListener (callback:(device: Device) -> Unit) : IDManger.OnIOAIDListener{
    var callback = callback
    override fun onLoadData(bean: String) {
        // Parse the JSON payload into a Device, recording any parse error for this thread
        globalError.put(Thread.currentThread().name, null)
        val device: Device? = try {
            JSON.getCacheParseGson().fromJson<Device>(bean, DeviceTypeToken().type)
        } catch (e: Exception) {
            globalError.put(Thread.currentThread().name, e)
            null
        }
        // A payload that does not parse leaves its error in globalError and no Device to hand on.
        if (device != null) {
            callback(device)
        }
    }
}
