package com.dorviren.common.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.google.firebase.remoteconfig.h_2;
import com.dorviren.common.utils.e_2;
import com.dorviren.common.utils.g_2;

public class RemoteConfigJobService extends JobService {

    private boolean runJob(JobParameters jobParameters) {
        // A missing FORCE_FETCH extra reads as 0, so only an explicit 1 takes the first branch.
        int fetch = jobParameters.getExtras().getInt("FORCE_FETCH");
        try{
            if (fetch == 1) {
                g_2.c(0L, (h_2 config) -> {
                    config.b();
                    return null;
                }, () -> null);
            } else {
                g_2.d(() -> null, () -> null);
            }
        }catch (Exception e){
            e_2.o("remoteConfigTask Exception",e);
        }finally {
            // Runs even after an exception; false asks the scheduler not to retry.
            jobFinished(jobParameters, false);
        }

        return true;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Null parameters or any other job id report no work.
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
