/*
 * Supplies the Device type that Gson needs when MyListener parses JSON.
 */
package uts.sdk.modules.Lin97112479OAID

import io.dcloud.uts.gson.reflect.TypeToken

class DeviceTypeToken : TypeToken<Device>()
