// Stand-in for the UTS runtime's object base types (io.dcloud.uts.UTSObject, UTSJSONObject) and the
// JsonNotNull marker its generated types carry.
package io.dcloud.uts

open class UTSObject

open class UTSJSONObject : UTSObject()

annotation class JsonNotNull
