package uts.sdk.modules.yuanyuPhotoPicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.toDeferred
import io.dcloud.uts.toString
import io.dcloud.uts._uA
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Deferred

/**
 * The result listener ignores any result that does not carry this code.
 */
val REQUEST_PICK_IMAGE: Int = 63024;
var pendingResolve: ((UTSArray<String>) -> Unit)? = null;
var pendingReject: ((UTSError) -> Unit)? = null;

// Completes the pending pick request once the system picker returns.
val pickResultRegistration = run {
	UTSAndroid.onAppActivityResult({ requestCode, resultCode, data ->
		if (requestCode != REQUEST_PICK_IMAGE) {
			return@onAppActivityResult;
		}
		// The callbacks are copied and cleared before any check, so each request settles at most
		// once and a stray later result finds nothing to call.
		val resolve = pendingResolve;
		val reject = pendingReject;
		pendingResolve = null;
		pendingReject = null;
		if (resolve == null || reject == null) {
			return@onAppActivityResult;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			reject(UTSError("\u7528\u6237\u53d6\u6d88\u9009\u62e9"));
			return@onAppActivityResult;
		}
		val uri = data.getData();
		if (uri == null) {
			reject(UTSError("\u672a\u9009\u62e9\u56fe\u7247"));
			return@onAppActivityResult;
		}
		try {
			val activity = UTSAndroid.getUniActivity();
			if (activity == null) {
				throw UTSError("\u7cfb\u7edf\u56fe\u7247\u9009\u62e9\u5668\u4e0d\u53ef\u7528");
			}
			// The single URI from getData is copied, so the resolved array holds exactly one path.
			val filePath = copyUriToCache(activity, uri);
			resolve(_uA(
				filePath
			));
		} catch (e: Throwable) {
			// Any failure here, including a missing activity, becomes the same rejection.
			reject(UTSError("\u56fe\u7247\u8bfb\u53d6\u5931\u8d25"));
		}
	})
}

val pickImages = fun(options: PickImagesOptions?): UTSPromise<UTSArray<String>> {
	return UTSPromise<UTSArray<String>>(fun(resolve, reject){
		val activity = UTSAndroid.getUniActivity();
		if (activity == null) {
			reject(UTSError("\u7cfb\u7edf\u56fe\u7247\u9009\u62e9\u5668\u4e0d\u53ef\u7528"));
			return;
		}
		// The callbacks are stored before the launch so the listener can find them, and they are
		// cleared again if the launch throws.
		pendingResolve = resolve;
		pendingReject = reject;
		try {
			activity.startActivityForResult(createPickerIntent(), REQUEST_PICK_IMAGE);
		} catch (e: Throwable) {
			pendingResolve = null;
			pendingReject = null;
			reject(UTSError("\u7cfb\u7edf\u56fe\u7247\u9009\u62e9\u5668\u6253\u5f00\u5931\u8d25"));
			return;
		}
	});
}

fun createPickerIntent(): Intent {
	// API 33 and up use the photo picker action, while older versions fall back to the document
	// picker.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		val pickerIntent = Intent("android.provider.action.PICK_IMAGES");
		pickerIntent.setType("image/*");
		return pickerIntent;
	}
	val fallbackIntent = Intent(Intent.ACTION_OPEN_DOCUMENT);
	fallbackIntent.addCategory(Intent.CATEGORY_OPENABLE);
	fallbackIntent.setType("image/*");
	fallbackIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	fallbackIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
	return fallbackIntent;
}

fun copyUriToCache(activity: Activity, uri: Uri): String {
	val inputStream = activity.getContentResolver().openInputStream(uri);
	if (inputStream == null) {
		throw UTSError("\u56fe\u7247\u8bfb\u53d6\u5931\u8d25");
	}
	val cacheDir = File(activity.getExternalCacheDir(), "yuanyu_photo_picker");
	if (!cacheDir.exists()) {
		cacheDir.mkdirs();
	}
	// Names come from the current millisecond time, e.g. image_1700000000000.jpg, and the .jpg
	// suffix is fixed whatever the source format.
	val outFile = File(cacheDir, "image_" + Date.now().toString(10) + ".jpg");
	val outputStream = FileOutputStream(outFile);
	try {
		val buffer = ByteArray(8192);
		var length = inputStream.read(buffer);
		while(length > 0){
			outputStream.write(buffer, 0, length);
			length = inputStream.read(buffer);
		}
		outputStream.flush();
	} finally {
		// Both streams are closed even when a read or write fails.
		outputStream.close();
		inputStream.close();
	}
	return "file://" + outFile.getAbsolutePath();
}

suspend fun pickImagesByJs(options: PickImagesOptionsJSONObject?): Deferred<UTSArray<String>> {
	// Only count is carried over from the JSON options, and null stays null.
	return pickImages(if (options != null) {
		PickImagesOptions(count = options.count);
	} else {
		null;
	}).toDeferred();
}
