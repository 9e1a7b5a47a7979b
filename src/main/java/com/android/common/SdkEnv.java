/*
 * Holds the SDK's process-wide state in statics: one SdkEnv built from the application context on
 * the first setup call, the latest activity replaced on every call, a main-thread Handler, and
 * event listeners grouped by id. The accessors that read env fail on a null env until setup has
 * run. Events registered through registerEvent are dispatched synchronously by sendEvent.
 */
package com.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.jalletia.chen.lion.DensityUtils;
import com.jalletia.chen.lion.IntentUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's environment: the application, the current activity, the main thread and the event
 * listeners. setup runs once from AndroidSdk.onCreate.
 */
public final class SdkEnv {
    private static SdkEnv env;
    /**
     * Replaced on each setup call, so it tracks the most recent activity passed in; openPlayStore
     * prefers it to the application context.
     */
    private static Activity activity;
    /**
     * Bound to the main looper, so post, postDelay and remove schedule or cancel work on the main
     * thread from any calling thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronized blocks on itself; the lists are copy-on-write so sendEvent can
     * iterate one after releasing the lock.
     */
    private static final Map<Integer, CopyOnWriteArrayList<EventBus.EventListener>> listeners = new HashMap<>();

    public final Context context;
    public final String packageName;
    public final int versionCode;

    private SdkEnv(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        // Stays 0 when the package manager cannot find this package.
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.versionCode = code;
    }

    public static void setup(Activity current) {
        activity = current;
        // Only the first call builds env; later calls just swap the activity.
        if (env == null) {
            env = new SdkEnv(current.getApplicationContext());
        }
    }

    public static SdkEnv env() {
        return env;
    }

    public static Context context() {
        return env.context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelay(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void remove(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void registerEvent(EventBus.EventListener listener, int eventId) {
        synchronized (listeners) {
            CopyOnWriteArrayList<EventBus.EventListener> list = listeners.get(eventId);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(eventId, list);
            }
            // addIfAbsent keeps one entry per listener, so registering twice for the same id still
            // calls it once per event.
            list.addIfAbsent(listener);
        }
    }

    public static void removeEventListener(EventBus.EventListener listener) {
        synchronized (listeners) {
            // Removes the listener under every id; lists left empty stay in the map.
            for (CopyOnWriteArrayList<EventBus.EventListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    /**
     * Calls each listener of eventId on the caller's thread.
     */
    public static void sendEvent(int eventId, Object... params) {
        CopyOnWriteArrayList<EventBus.EventListener> list;
        synchronized (listeners) {
            list = listeners.get(eventId);
        }
        // Iteration runs over a snapshot of the list, so a listener that unregisters during
        // dispatch does not disturb the loop.
        if (list != null) {
            for (EventBus.EventListener listener : list) {
                listener.onReceiveEvent(eventId, params);
            }
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 makes the digest a non-negative number and %032x zero-pads it, so a digest
            // whose first byte is 0 still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getCountryCode() {
        return env.context.getResources().getConfiguration().locale.getCountry();
    }

    public static int dp2px(int dp) {
        return DensityUtils.dp2px(dp, env.context);
    }

    public static void openPlayStore(String pkgOrUrl, String from) {
        SdkLog.log("SdkEnv#open store " + pkgOrUrl + " from " + from);
        IntentUtils.openStoreLink(activity != null ? activity : env.context, pkgOrUrl);
    }
}
