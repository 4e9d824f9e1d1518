/*
 * Exposes OAID and permission helpers and a sample API to JavaScript. Each ByJs function wraps its
 * UTSCallback or options object into Kotlin lambdas and delegates to the matching top-level
 * function value. getDeviceId hands a MyListener to IDManger, which parses the identifier JSON
 * into a Device before the caller's callback runs. register needs the current uni activity's
 * Application. myApi reports either a fixed result or error 9010001 through success or fail, and
 * then calls complete.
 */
package uts.sdk.modules.Lin97112479OAID

import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IDManger

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.console
import io.dcloud.uts._uA

val UniErrorSubject = "uts-api"

/**
 * Maps error codes to messages; MyApiFailImpl looks up its errMsg here.
 */
val MyAPIErrors: Map<Number, String> = Map(
    _uA(
        _uA<Any>(9010001, "custom error mseeage1"),
        _uA<Any>(9010002, "custom error mseeage2"),
    )
)

val register = fun() {
    // Both !! operators throw if no uni activity or application is available, so call this only
    // once the activity exists.
    val context = UTSAndroid.getUniActivity()!!.getApplication()!!

    return DeviceIdentifier.register(context)
}

val isHavePermision = fun(pername: String): Boolean {
    return UTSAndroid.checkSystemPermissionGranted (UTSAndroid.getUniActivity()!!, _uA(pername))
}

val requestPermison = fun(pername: String, cb: (res: Boolean) -> Unit) {
    if (isHavePermision(pername)) {
        cb(true);
    } else {
        // The first callback reports true and the second reports false; both log their permission
        // list.
        UTSAndroid.requestSystemPermission(
            UTSAndroid.getUniActivity()!!,
            _uA(pername), fun (_: Boolean, grantedList: UTSArray<String>) {
                console.log(grantedList)
                cb(true)
            }, fun (_: Boolean, invalidPermissionList: UTSArray<String>) {
                cb(false)
                console.log(invalidPermissionList)
            });
    }
}

val getDeviceId = fun(callback: (device: Device) -> Unit) {
    val listener = MyListener(callback)

    IDManger.getId(UTSAndroid.getUniActivity()!!, listener)
}

val myApi = fun(options: MyApiOptions) {
    if (options.paramA) {
        val result = MyApiResult(
            fieldA = 85,
            fieldB = true,
            fieldC = "some message"
        );

        options.success?.invoke(result)
        options.complete?.invoke(result)
    } else {
        // Only code 9010001 is used here, so errMsg comes from the first MyAPIErrors entry.
        val failImpl = MyApiFailImpl(9010001)
        options.fail?.invoke(failImpl)
        options.complete?.invoke(failImpl)
    }
}

val myApiSync = fun(param1: Boolean): MyApiResult {
    return MyApiResult(
        fieldA = 85,
        fieldB = param1,
        fieldC = "some message"
    );
}

fun registerByJs() {
    register()
}

fun isHavePermisionByJs(pername: String): Boolean {
    return isHavePermision(pername)
}

fun requestPermisonByJs(pername: String, callback: UTSCallback) {
    // Reuse the JS function wrapper if the callback already has one
    val fnJS = callback.fnJS ?: run {
        callback.fnJS = fun(sth: Boolean) {
            callback.invoke(sth)
        }
        callback.fnJS
    }
    requestPermison(pername, fnJS as (sth: Boolean) -> Unit)
}

fun getDeviceIdByJs(callback: UTSCallback) {
    // This caches the wrapper the same way requestPermisonByJs does: the lambda stored on fnJS is
    // reused on later calls.
    val fnJS = callback.fnJS ?: run {
        callback.fnJS = fun(d: Device) {
            callback.invoke(d)
        }
        callback.fnJS
    }
    getDeviceId(fnJS as (d: Device) -> Unit)
}

fun myApiByJs(options: MyApiOptionsJSONObject) {
    myApi(MyApiOptions(options.paramA, fun(result: MyApiResult) {
        options.success?.invoke(result)
    }, fun(fail: MyApiFail) {
        options.fail?.invoke(fail)
    }, fun(res: Any) {
        options.complete?.invoke(res)
    }))
}

fun myApiSyncByJs(paramA: Boolean): MyApiResult {
    return myApiSync(paramA)
}
