// Stand-in for xBus (com.mcxiaoke.bus.Bus): an event bus. register() finds the target's @BusReceiver
// methods (one parameter each); post() hands an event to every receiver whose parameter type accepts
// it, on the poster's thread (Sender), the main thread (Main) or a background thread (Thread).
package com.elrerel.lib.module.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elrerel.lib.module.bus.annotation.BusReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Bus {
    private static final String TAG = "Bus";

    public enum EventMode {
        Sender, Main, Thread
    }

    private static volatile Bus sDefault;

    private final Map<Object, List<Subscriber>> subscribers = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<MethodInfo>> methodCache = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        java.lang.Thread t = new java.lang.Thread(r, "bus-thread");
        t.setDaemon(true);
        return t;
    });
    private final StopWatch stopWatch = new StopWatch(TAG);

    public static Bus getDefault() {
        if (sDefault == null) {
            synchronized (Bus.class) {
                if (sDefault == null) {
                    sDefault = new Bus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object target) {
        if (target == null || subscribers.containsKey(target)) {
            return;
        }
        List<Subscriber> list = new CopyOnWriteArrayList<>();
        for (MethodInfo info : findMethods(target.getClass())) {
            list.add(new Subscriber(info, target));
        }
        subscribers.put(target, list);
    }

    public void unregister(Object target) {
        if (target != null) {
            subscribers.remove(target);
        }
    }

    public boolean isRegistered(Object target) {
        return target != null && subscribers.containsKey(target);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        Class<?> eventType = event.getClass();
        List<Subscriber> matched = new ArrayList<>();
        for (List<Subscriber> list : subscribers.values()) {
            for (Subscriber subscriber : list) {
                if (subscriber.match(eventType)) {
                    matched.add(subscriber);
                }
            }
        }
        for (Subscriber subscriber : matched) {
            switch (subscriber.mode) {
                case Sender:
                    deliver(subscriber, event);
                    break;
                case Thread:
                    executor.execute(() -> deliver(subscriber, event));
                    break;
                default:
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        deliver(subscriber, event);
                    } else {
                        mainHandler.post(() -> deliver(subscriber, event));
                    }
                    break;
            }
        }
    }

    private void deliver(Subscriber subscriber, Object event) {
        // A receiver unregistered after the post was queued no longer gets the event.
        if (!subscribers.containsKey(subscriber.target)) {
            return;
        }
        String tick = subscriber.toString();
        stopWatch.start(tick);
        try {
            subscriber.invoke(event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "receiver failed: " + subscriber, e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "receiver not accessible: " + subscriber, e);
        } finally {
            stopWatch.stop(tick);
        }
    }

    private List<MethodInfo> findMethods(Class<?> targetType) {
        List<MethodInfo> cached = methodCache.get(targetType);
        if (cached != null) {
            return cached;
        }
        List<MethodInfo> infos = new ArrayList<>();
        for (Class<?> c = targetType; c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("androidx.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                BusReceiver receiver = method.getAnnotation(BusReceiver.class);
                if (receiver == null || Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1) {
                    continue;
                }
                method.setAccessible(true);
                infos.add(new MethodInfo(method, targetType, receiver.mode()));
            }
        }
        methodCache.put(targetType, infos);
        return infos;
    }
}
