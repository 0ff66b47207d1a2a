/*
 * Holds a request's id, tags, name, priority and signed delay as fixed at build time and attached
 * to its Job. The JobState reference is shared with the builder, so state changes made through the
 * job are visible there too.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class JobParameters {
    private Set<String> tags;
    private int priority;
    private int id;
    private String name;
    private long delay;
    private JobState jobSpec;

    /**
     * The boolean and delayAfterDependant arguments are accepted but not stored; delay keeps its
     * sign, with negative meaning dynamic.
     */
    public JobParameters(int id, @NonNull Collection<String> tags, @NonNull String name, int priority, boolean flag, long delay, long delayAfterDependant, @NonNull JobState jobSpec) {
        this.id = id;
        // Copies the tags, so later changes to the builder's set do not reach these parameters.
        this.tags = new HashSet(tags);
        this.name = name;
        this.priority = priority;
        this.delay = delay;
        this.jobSpec = jobSpec;
    }

    public long getDelay() {
        return this.delay;
    }

    public int getId() {
        return this.id;
    }

    @NonNull
    public JobState getJobSpec() {
        return this.jobSpec;
    }

    public String getName() {
        return this.name;
    }

    public int getPriority() {
        return priority;
    }

    public Set<String> getTags() {
        return this.tags;
    }

    @Override
    public String toString() {
        return "JobParameters{jobspec=" + this.jobSpec + ", priority=" + this.priority + ", id=" + this.id + ", tags=" + this.tags + ", name='" + name + '\'' + '}';
    }
}
