/*
 * Exercises the Lin97112479OAID module's JS-facing functions under Robolectric. A fresh Activity
 * is attached to UTSAndroid before every test, and JsFunction callbacks record the first argument
 * of each call so results can be read back. The tests cover device info taken from
 * Settings.Secure, a bad payload recorded as a global error, the permission request round-trip
 * through the host, and myApi's fail and complete callbacks.
 */
package uts.sdk.modules.Lin97112479OAID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import io.dcloud.uts.JSONKt;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidTest {

    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Rebuilt by attachPage before each test, so no Activity state carries from one test to the
     * next.
     */
    private Activity page;

    /** A JS function: keeps the first argument of each call. */
    private static class JsFunction extends UTSCallback {
        final List<Object> calls = new ArrayList<>();

        @Override
        public Object invoke(Object... args) {
            calls.add(args[0]);
            return null;
        }
    }

    @Before
    public void attachPage() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission test reads the request back from this Activity, so attaching it is what
        // routes the module's calls to it.
        UTSAndroid.attach(page);
    }

    @Test
    public void registeredDeviceIdComesFromThisDevice() {
        // ANDROID_ID is written before registering so the expected value is known; the test
        // expects it as both androidID and clientId.
        Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JsFunction cb = new JsFunction();

        IndexKt.registerByJs();
        // registerByJs runs before getDeviceIdByJs, and the Device is then handed to the callback
        // as its first argument.
        IndexKt.getDeviceIdByJs(cb);

        Device device = (Device) cb.calls.get(0);
        assertEquals("a1b2c3", device.getAndroidID());
        assertEquals("a1b2c3", device.getClientId());
        assertEquals(Build.BRAND, device.getBrand());
        assertEquals(Build.MODEL, device.getModel());
        assertFalse(device.getSupportedOAID());
    }

    @Test
    public void unparsableDevicePayloadIsRecordedNotThrown() {
        JsFunction cb = new JsFunction();

        // "[1]" cannot be parsed as a device. The callback must stay uncalled, and the failure is
        // looked up in JSONKt's global error map under the current thread's name.
        new MyListenerByJs(cb).onLoadDataByJs("[1]");

        assertTrue(cb.calls.isEmpty());
        assertTrue(JSONKt.getGlobalError().get(Thread.currentThread().getName()) instanceof Exception);
    }

    @Test
    public void permissionIsAskedAndAnsweredThroughTheHost() {
        JsFunction cb = new JsFunction();
        // The permission starts out not granted, so the first request has to go through the
        // Activity.
        assertFalse(IndexKt.isHavePermisionByJs(PHONE_STATE));

        IndexKt.requestPermisonByJs(PHONE_STATE, cb);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The denial is fed back through UTSAndroid with the request code and permissions the
        // shadow recorded, which settles the first request with false.
        UTSAndroid.dispatchRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Once the permission is granted, the second request answers without any dispatched
        // result, so cb logs false and then true.
        shadowOf(page.getApplication()).grantPermissions(PHONE_STATE);
        IndexKt.requestPermisonByJs(PHONE_STATE, cb);

        assertEquals(List.of(PHONE_STATE), List.of(asked.requestedPermissions));
        assertEquals(List.of(false, true), cb.calls);
        assertTrue(IndexKt.isHavePermisionByJs(PHONE_STATE));
    }

    @Test
    public void myApiWithoutParamAFailsWithTheMessageFromMyApiErrors() {
        JsFunction fail = new JsFunction();
        JsFunction complete = new JsFunction();
        MyApiOptionsJSONObject options = new MyApiOptionsJSONObject();
        options.setFail(fail);
        options.setComplete(complete);

        // With no param set, both fail and complete are expected to receive the very same
        // MyApiFail object.
        IndexKt.myApiByJs(options);

        MyApiFail error = (MyApiFail) fail.calls.get(0);
        assertEquals("custom error mseeage1", error.getErrMsg());
        assertEquals(9010001, error.getErrCode());
        assertEquals("uts-api", error.getErrSubject());
        assertSame(error, complete.calls.get(0));
    }
}
