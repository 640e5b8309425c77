/*
 * Checks that one run of RemoteConfigWorker makes served values visible to the code that reads
 * them. Values queued through FirebaseRemoteConfig.serveOnNextFetch are fetched and activated,
 * then read back through Prefs and DailymotionUtils. The run helper builds WorkerParameters whose
 * executors run tasks on the calling thread, blocks on the worker's future, then drains the main
 * looper before the assertions. The after-hook resets FirebaseRemoteConfig so served values do not
 * carry into another test.
 */
package com.dorviren.common.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dorviren.common.workmanager.workers.RemoteConfigWorker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import app.util.Prefs;
import app.videos.api.DailymotionUtils;

/** The remote-config refresh: the worker fetches and activates what the server serves. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigWorkerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetRemoteConfig() {
        FirebaseRemoteConfig.reset();
    }

    @Test
    public void workerActivatesTheFetchedValuesTheAppReads() throws Exception {
        // Asserting the enabled default first means the later false proves the fetched
        // ONLINE_VIDEOS_CONFIG was activated, not just fetched.
        assertTrue(DailymotionUtils.isSelbeRoEnabled());
        FirebaseRemoteConfig.serveOnNextFetch(Map.of("ONLINE_VIDEOS_CONFIG", "{\"showSelbeRo\":false}", "IN_APP_REVIEW", "true"));

        ListenableWorker.Result result = run(new Data.Builder().putBoolean("remote_config_fetch_immediately", true).build());

        assertEquals(ListenableWorker.Result.success(), result);
        assertTrue(Prefs.getBoolean("IN_APP_REVIEW"));
        assertFalse(DailymotionUtils.isSelbeRoEnabled());
    }

    private ListenableWorker.Result run(Data input) throws Exception {
        // Runnable::run executes each task inline, so any task handed to these executors completes
        // before the call that handed it over returns.
        WorkManagerTaskExecutor tasks = new WorkManagerTaskExecutor(Runnable::run);
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, tasks,
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // get() blocks until the worker's result future completes.
        ListenableWorker.Result result = new RemoteConfigWorker(app, params).startWork().get();
        // the fetch's listeners run on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
