/*
 * Caches one helper per class for the life of the process and creates it by reflection on first
 * request. The whole lookup is synchronized, so two threads never build two helpers for the same
 * class.
 */
package com.elrerel.lib.module.xutils.sputils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One preference helper per class, built on first request from its (Context) constructor.
 */
public class CommonSharedPreferenceFactory {

    private static final Map<Class<?>, CommonAbstractSharedPreference> CACHE = new HashMap<>();

    public static synchronized CommonAbstractSharedPreference getSharedPreference(Context context,
            Class<? extends CommonAbstractSharedPreference> clazz) {
        CommonAbstractSharedPreference preference = CACHE.get(clazz);
        if (preference == null) {
            // A context is needed only for the first request of a class; later calls may pass
            // null.
            if (context == null) {
                throw new IllegalStateException("no context for " + clazz.getSimpleName() + ", call init first");
            }
            try {
                // getConstructor finds only a public (Context) constructor; a missing one, or an
                // exception thrown inside it, becomes an IllegalStateException.
                preference = clazz.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            CACHE.put(clazz, preference);
        }
        return preference;
    }
}
