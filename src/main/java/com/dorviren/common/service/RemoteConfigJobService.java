/*
 * Runs job id 100 by triggering a Prefs fetch, where a FORCE_FETCH extra of 1 selects the fetch
 * with 0L and a callback that activates Firebase Remote Config. Any other value selects the
 * no-argument fetch.
 */
package com.dorviren.common.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.util.Logger;
import app.util.Prefs;

public class RemoteConfigJobService extends JobService {

    private boolean runJob(JobParameters jobParameters) {
        // Bundle.getInt returns 0 for a missing key, so a job without this extra takes the plain
        // fetch path.
        int fetch = jobParameters.getExtras().getInt("FORCE_FETCH");
        try{
            if (fetch == 1) {
                Prefs.fetch(0L, (Boolean activated) -> {
                    FirebaseRemoteConfig.getInstance().activate();
                    return null;
                }, () -> null);
            } else {
                Prefs.fetch();
            }
        }catch (Exception e){
            Logger.logError("remoteConfigTask Exception",e);
        }finally {
            // Runs in finally so the job is released even if fetch throws; false asks the
            // scheduler not to reschedule it.
            jobFinished(jobParameters, false);
        }

        return true;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (jobParameters != null && jobParameters.getJobId() == 100) {
            return runJob(jobParameters);
        } else {
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
