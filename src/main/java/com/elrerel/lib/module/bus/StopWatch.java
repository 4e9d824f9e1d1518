/*
 * Measures named intervals with System.nanoTime: start records a tick under a name, stop removes
 * it and logs the whole milliseconds elapsed at a level chosen by duration, and a stop with no
 * matching start does nothing.
 */
package com.elrerel.lib.module.bus;

import android.util.Log;

import java.util.HashMap;

class StopWatch {
    private static final String TAG = "StopWatch";

    private String mName;
    private HashMap<String, Long> mTicks;

    public StopWatch(String name) {
        mName = name;
        mTicks = new HashMap<>();
    }

    public void start(String tickName) {
        mTicks.put(tickName, System.nanoTime());
    }

    public void stop(String tickName) {
        Long startNano = mTicks.remove(tickName);
        if (startNano != null) {
            long elapseNano = System.nanoTime() - startNano;
            long elapseMilli = elapseNano / 1000000;
            String msg = mName + " " + tickName + " elapsed time: " + elapseMilli + "ms";
            // The thresholds are strict: 150 ms warns, 50 ms is info and 5 ms is debug. A duration
            // of 2 ms or less is not logged, and that includes 2.9 ms, which integer division
            // truncates to 2.
            if (elapseMilli > 100) {
                Log.w(TAG, msg);
            } else if (elapseMilli > 20) {
                Log.i(TAG, msg);
            } else if (elapseMilli > 2) {
                Log.d(TAG, msg);
            }
        }
    }
}
