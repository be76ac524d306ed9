/*
 * Completion callback that reports the whole job as finished to its ConfigurationJobService,
 * passing false so the system is not asked to reschedule it.
 */
package com.yandex.metrica;

import android.app.job.JobParameters;

import com.yandex.metrica.impl.ob.CompletionCallback;

class JobFinishCallback implements CompletionCallback {

    final JobParameters parameters;

    final ConfigurationJobService service;

    JobFinishCallback(ConfigurationJobService service, JobParameters parameters) {
        this.service = service;
        this.parameters = parameters;
    }

    @Override public void onCompleted() {
        // Any Throwable from jobFinished is swallowed, so completion does not pass an error back
        // to the caller.
        try {
            service.jobFinished(parameters, false);
        } catch (Throwable ignored) {
        }
    }
}
