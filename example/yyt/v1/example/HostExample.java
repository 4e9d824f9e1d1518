package yyt.v1.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSObject;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;
import uts.sdk.modules.Lin97112479OAID.MyApiOptionsJSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

/**
 * H1, the start: plays the part of the uni-app runtime that loads this app's native plug-ins, under
 * Robolectric as the Android host. It starts the stand-in servers from stubs/, calls each plug-in entry
 * point the way the app's JS would and prints what each returned or which screen it opened.
 * It asserts nothing and is not one of the tests: run it with `mvn -B test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        print("host activity", activity.getClass().getName());
        utsModules(activity);
        moku(activity);
        gySdk(activity);
        elreRel(activity);
    }

    /** The UTS modules (duomiTask, yuanyuPhotoPicker, Lin97112479OAID) as the app's JS calls them. */
    private static void utsModules(Activity activity) {
        // A JS function handed to a UTS module: prints what it is called with.
        class JsCallback extends UTSCallback {
            final String what;

            JsCallback(String what) {
                this.what = what;
            }

            @Override
            public Object invoke(Object... args) {
                Object arg = args.length == 0 ? null : args[0];
                print(what, arg instanceof UTSObject ? arg.getClass().getSimpleName() + new Gson().toJson(arg) : arg);
                return null;
            }
        }
        UTSAndroid.attach(activity);
        ShadowActivity host = shadowOf(activity);

        uts.sdk.modules.duomiTask.IndexKt.DmInitByJs("dy_demo_app", "dy_demo_key");
        uts.sdk.modules.duomiTask.IndexKt.DmJumpTaskListByJs("user-1", 2.7);
        Intent openedList = host.getNextStartedActivity();
        print("duomiTask.DmJumpTaskList opened", openedList.getComponent().getClassName() + " " + openedList.getExtras());
        uts.sdk.modules.duomiTask.IndexKt.DmJumpTaskDetailByJs("user-1", "ad-42");
        Intent openedDetail = host.getNextStartedActivity();
        print("duomiTask.DmJumpTaskDetail opened", openedDetail.getComponent().getClassName() + " " + openedDetail.getExtras());

        try {
            Deferred<?> picked = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> uts.sdk.modules.yuanyuPhotoPicker.IndexKt.pickImagesByJs(null, cont));
            ShadowActivity.IntentForResult picker = host.getNextStartedActivityForResult();
            print("yuanyuPhotoPicker.pickImages opened", picker.intent.getAction() + " (request " + picker.requestCode + ")");
            Uri image = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
            shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
            UTSAndroid.dispatchActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(image));
            print("yuanyuPhotoPicker.pickImages", picked.getCompleted());
            picked = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> uts.sdk.modules.yuanyuPhotoPicker.IndexKt.pickImagesByJs(null, cont));
            UTSAndroid.dispatchActivityResult(host.getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
            print("yuanyuPhotoPicker.pickImages cancelled", picked.getCompletionExceptionOrNull());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }

        String phoneState = Manifest.permission.READ_PHONE_STATE;
        uts.sdk.modules.Lin97112479OAID.IndexKt.registerByJs();
        print("Lin97112479OAID.register", "done");
        print("Lin97112479OAID.isHavePermision", uts.sdk.modules.Lin97112479OAID.IndexKt.isHavePermisionByJs(phoneState));
        uts.sdk.modules.Lin97112479OAID.IndexKt.requestPermisonByJs(phoneState, new JsCallback("Lin97112479OAID.requestPermison"));
        ShadowActivity.PermissionsRequest asked = host.getLastRequestedPermission();
        print("Lin97112479OAID.requestPermison asked", java.util.Arrays.toString(asked.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(phoneState);
        UTSAndroid.dispatchRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        uts.sdk.modules.Lin97112479OAID.IndexKt.getDeviceIdByJs(new JsCallback("Lin97112479OAID.getDeviceId"));
        MyApiOptionsJSONObject options = new MyApiOptionsJSONObject();
        options.setFail(new JsCallback("Lin97112479OAID.myApi fail"));
        options.setComplete(new JsCallback("Lin97112479OAID.myApi complete"));
        uts.sdk.modules.Lin97112479OAID.IndexKt.myApiByJs(options);
        options.setParamA(true);
        options.setSuccess(new JsCallback("Lin97112479OAID.myApi success"));
        uts.sdk.modules.Lin97112479OAID.IndexKt.myApiByJs(options);
        print("Lin97112479OAID.myApiSync", new Gson().toJson(uts.sdk.modules.Lin97112479OAID.IndexKt.myApiSyncByJs(true)));
    }

    /** MokuPlanetUniModule, as uni.requireNativePlugin hands it to the app's JS. */
    private static void moku(Activity activity) {
    }

    /** GYSdk.start with the app's option, against the stand-in task server. */
    private static void gySdk(Activity activity) {
    }

    /** ElreRelUniappModule and the ElreRel SDK screens it opens, against the stand-in task service. */
    private static void elreRel(Activity activity) {
    }

    static void print(String what, Object result) {
        System.out.println("[start] " + what + " -> " + result);
    }
}
