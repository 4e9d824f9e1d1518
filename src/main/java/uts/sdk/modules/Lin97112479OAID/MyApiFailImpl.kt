/*
 * Builds a uts-api UniError whose message is looked up from the code in MyAPIErrors.
 */
package uts.sdk.modules.Lin97112479OAID

import io.dcloud.uniapp.UniError

open class MyApiFailImpl(errCode:Number): UniError(),MyApiFail{
    init {
        errSubject = UniErrorSubject
        this.errCode = errCode
        this.errMsg = MyAPIErrors.get(errCode)?:""
    }
}
