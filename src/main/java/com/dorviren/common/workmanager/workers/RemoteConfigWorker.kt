/*
 * Runs a remote-config fetch through Prefs on the IO dispatcher as a WorkManager job. The input
 * flag "remote_config_fetch_immediately" picks fetchWithDelay(0L) over fetch(). Any exception is
 * logged and reported as failure, so WorkManager does not retry the work.
 */
package com.dorviren.common.workmanager.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.Logger
import app.util.Prefs

class RemoteConfigWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    val logTag = "RemoteConfig"

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        return@withContext try {
            Logger.log(logTag, "doWork")
            // Missing input defaults to false, which chooses the plain fetch().
            val isFetchImmediately =
                inputData.getBoolean("remote_config_fetch_immediately", false)
            Logger.log(logTag, "Before Fetch")
            if (isFetchImmediately)
                // fetch without waiting
                Prefs.fetchWithDelay(0L)
            else
                Prefs.fetch()
            Logger.log(logTag, "After Fetch")
            return@withContext Result.success()
        } catch (e: Exception) {
            Logger.logError("$logTag Exception", e)
            return@withContext Result.failure()
        }
    }

}
