/*
 * Scheduled job that, only when PrivacyManager.needPrivacyAgreement returns true, passes itself
 * and its parameters to JobSchedulerHelpers.doLastTimeWork and reports the job as still running.
 */
package com.vivo.appstore.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.vivo.appstore.utils.PrivacyManager;

public class EvmeLixAndUnintallRemindJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        if (!PrivacyManager.needPrivacyAgreement()) {
            return false;
        }
        JobSchedulerHelpers.doLastTimeWork(this, params);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
