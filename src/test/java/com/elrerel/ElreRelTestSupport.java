/*
 * Helpers shared by the Robolectric tests. freshProcess clears the SDK's context so that each test
 * starts uninitialised, and app returns Robolectric's application. await polls a condition while
 * draining the main looper, where the SDK's asynchronous answers are delivered.
 */
package com.elrerel;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.constans.ElreRelConfig;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the ElreRel tests: a fresh SDK process state and waiting for main-thread answers. */
public final class ElreRelTestSupport {

    private ElreRelTestSupport() {
    }

    /** As in a new process: the SDK has lost its context, so it counts as not initialised. */
    public static void freshProcess() {
        ElreRelConfig.setContext(null);
        // Its result is discarded; the call is made only for its effect on the SDK right after the
        // context is cleared.
        ElreRelApi.getInstance().isInit();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive there), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any idling, so one that already holds returns at once,
        // and the deadline is only tested after a false check.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, so every later sleep throws at once and the
                // loop keeps polling without pausing until the condition holds or the deadline
                // passes.
                Thread.currentThread().interrupt();
            }
        }
    }
}
