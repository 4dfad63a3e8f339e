/*
 * Gathers a task and the network type it needs through chained setters, then build hands both to
 * JobScheduler.withNetworkType and returns what that gives.
 */
package com.lanrato.sylador.core.jobservice.builder;

import com.lanrato.sylador.core.jobservice.JobTask;
import com.lanrato.sylador.core.jobservice.JobScheduler;

/**
 * A job with its conditions: the network it needs (0: any, 1: Wi-Fi).
 */
public class JobBuilder {
    private JobTask job;
    /**
     * Stays 0 (any network) unless setNetWorkType is called.
     */
    private int networkType;

    public JobBuilder setJob(JobTask job) {
        this.job = job;
        return this;
    }

    public JobBuilder setNetWorkType(int networkType) {
        this.networkType = networkType;
        return this;
    }

    public JobTask build() {
        return JobScheduler.withNetworkType(job, networkType);
    }
}
