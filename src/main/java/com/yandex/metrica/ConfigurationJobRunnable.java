/*
 * Binds a service and its job parameters into a Runnable whose run passes both to the static
 * ConfigurationJobService.handleJob.
 */
package com.yandex.metrica;

import android.app.job.JobParameters;

class ConfigurationJobRunnable implements Runnable {

    final JobParameters parameters;

    final ConfigurationJobService service;

    ConfigurationJobRunnable(ConfigurationJobService service, JobParameters parameters) {
        this.service = service;
        this.parameters = parameters;
    }

    @Override public void run() {
        ConfigurationJobService.handleJob(service, parameters);
    }
}
