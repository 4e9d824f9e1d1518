/*
 * Wraps the DyAdApi singleton: init registers the app key pair with the application context, and
 * the jump calls open its task list or a task detail on the top page activity; the ByJs functions
 * forward their arguments unchanged.
 */
package uts.sdk.modules.duomiTask

import com.duoyou.task.openapi.DyAdApi
import io.dcloud.uts.UTSAndroid

fun DmInit(appId:String, appKey:String): Unit {
	DyAdApi.getDyAdApi().init(
		UTSAndroid.getAppContext(),
		appId,
		appKey,
		""
	);
}

/**
 * advertType arrives as a Number and is truncated by toInt, so 2.7 becomes 2.
 */
fun DmJumpTaskList(userId:String, advertType:Number): Unit {
	DyAdApi.getDyAdApi().jumpAdList(
		UTSAndroid.getTopPageActivity(),
		userId,
		advertType.toInt()
	);
}

fun DmJumpTaskDetail(userId:String, advertId:String): Unit {
	DyAdApi.getDyAdApi().jumpAdDetail(
		UTSAndroid.getTopPageActivity(),
		userId,
		advertId
	);
}

fun DmInitByJs(appId:String, appKey:String): Unit {
	DmInit(appId, appKey);
}

fun DmJumpTaskListByJs(userId:String, advertType:Number): Unit {
	DmJumpTaskList(userId, advertType);
}

fun DmJumpTaskDetailByJs(userId:String, advertId:String): Unit {
	DmJumpTaskDetail(userId, advertId);
}
