/*
 * Completion callback for one JobWorkItem: it marks that item complete on the job parameters, then
 * asks the service to process the next work item.
 */
package com.yandex.metrica;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;

import com.yandex.metrica.impl.ob.CompletionCallback;

class JobWorkItemCallback implements CompletionCallback {

    final JobParameters parameters;

    final ConfigurationJobService service;

    final JobWorkItem workItem;

    JobWorkItemCallback(ConfigurationJobService service, JobParameters parameters, JobWorkItem workItem) {
        this.service = service;
        this.parameters = parameters;
        this.workItem = workItem;
    }

    @Override public void onCompleted() {
        // If completeWork throws, processNextWork is skipped and the Throwable is swallowed, so
        // the next item is not started from here.
        try {
            parameters.completeWork(workItem);
            ConfigurationJobService.processNextWork(service, parameters);
        } catch (Throwable ignored) {
        }
    }

}
