/*
 * Ends every job at once with no reschedule, since false goes to jobFinished.
 */
package com.yandex.metrica;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Stands in for AppMetrica's com.yandex.metrica.ConfigurationJobService, reduced to the two static
 * entry points its job callbacks call. It is abstract and declared in no manifest. As nothing is
 * fetched, both entry points finish the job at once.
 */
public abstract class ConfigurationJobService extends JobService {
    static void handleJob(ConfigurationJobService service, JobParameters parameters) {
        service.jobFinished(parameters, false);
    }

    static void processNextWork(ConfigurationJobService service, JobParameters parameters) {
        service.jobFinished(parameters, false);
    }
}
