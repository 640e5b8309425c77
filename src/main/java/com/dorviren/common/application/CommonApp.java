package com.dorviren.common.application;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.Logger;
import app.util.MediaHelper;
import app.util.Prefs;

import ads.interstitial.AdsInitializer;

import app.prefs.SessionStore;

public abstract class CommonApp extends Application implements DefaultLifecycleObserver {

    private String logTag = CommonApp.class.getSimpleName();
    private static Context appContext;



    private static boolean appInForeground;
    private long foregroundStartTime;
    private long lastStopTime;

    public CommonApp() {
        super();
    }

    private void initCrashlytics() {
        // Needs the device ID already stored, so it runs after MediaHelper.initDeviceId(); a
        // missing entry throws on toString().
        FirebaseCrashlytics.getInstance().setUserId(SessionStore.getInstance().get("DEVICE_ID").toString());
    }

    private void initServices() {
        FirebaseApp.initializeApp(getContext());
        Prefs.INSTANCE.init();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        appInForeground = false;
        lastStopTime = System.currentTimeMillis();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        appInForeground = true;
        foregroundStartTime = System.currentTimeMillis();

        // Moves "app_start_time" forward by the time spent in the background (or before the first
        // start), so now minus it gives only the foreground time.
        Object value = SessionStore.getInstance().get("app_start_time");
        // If no start time is stored, the count starts over from now.
        if (null != value) {
            long appStartTime = (long) value;
            // Example: start 1000, foreground from 5000 stores 5000; stopped at 9000 and back at
            // 20000 stores 16000, so at 22000 the foreground time reads 6000.
            long backgroundSince = 0 != lastStopTime ? lastStopTime : appStartTime;
            SessionStore.getInstance().put("app_start_time", appStartTime + foregroundStartTime - backgroundSince);
        }
        else {
            SessionStore.getInstance().put("app_start_time", foregroundStartTime);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long startTime = System.currentTimeMillis();
        // Set first, because initServices() reads getContext().
        appContext = this;

        MediaHelper.initDeviceId();

        initCrashlytics();

        initServices();
        // The observer is added after services start, so onStart/onStop on process lifecycle
        // events can use them.
        AdsInitializer.init(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Starts the foreground-time count; onStart later adjusts it.
        SessionStore.getInstance().put("app_start_time", System.currentTimeMillis());

        Logger.log("TOTAL_TIME: " + (System.currentTimeMillis() - startTime));
    }


    public static boolean isInForeground() {
        return appInForeground;
    }

    public static Context getContext() {
        return appContext;
    }
}
