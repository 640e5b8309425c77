/*
 * Builds a one-time request tagged with its unique name and enqueues it with KEEP, so while work
 * of that name is still pending or running, a new request is dropped.
 */
package work

import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.dorviren.common.application.CommonApp

/**
 * Enqueues one-time work under a unique name (also its tag) on WorkManager.
 */
object WorkScheduler {

    @JvmStatic
    @JvmOverloads
    fun enqueue(workerClass: Class<out ListenableWorker>, uniqueName: String, inputData: Data, expedited: Boolean = false) {
        // The tag equals the unique name, so the work can be found or cancelled by either.
        val builder = OneTimeWorkRequest.Builder(workerClass)
            .setInputData(inputData)
            .addTag(uniqueName)
        if (expedited) {
            // Out of expedited quota, it still runs as regular work.
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        }
        workManager().enqueueUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, builder.build())
    }

    /**
     * Where the manifest's androidx.startup provider has not run (Robolectric creates no provider
     * at start), WorkManager is started with the default configuration on first use.
     */
    private fun workManager(): WorkManager {
        val context = CommonApp.getContext()
        return try {
            WorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            // getInstance throws IllegalStateException when WorkManager has not been initialized;
            // initializing with defaults and asking again recovers.
            WorkManager.initialize(context, Configuration.Builder().build())
            WorkManager.getInstance(context)
        }
    }
}
