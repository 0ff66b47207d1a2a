package com.norlelor.video.job.model;

import com.norlelor.video.job.JobRequest;

import java.util.List;

/**
 * Holds job requests that are waiting, either on a delay or on other jobs, before they are
 * dispatched.
 */
public interface Container {
    /**
     * @return return true if the specified {@code task} was added, {@code false} otherwise
     */
    boolean add(JobRequest task);

    /**
     * @return return true if the specified {@code task} exists and was removed, {@code false} otherwise
     */
    boolean remove(JobRequest task);

    /**
     * @return true if all of the tasks were cleared, {@code false} otherwise
     */
    boolean clear();


    /**
     * @return true if the {@code task} is available, {@code false} otherwise
     */
    boolean contains(JobRequest task);

    /**
     *
     * @return the total task count in the container
     */
    int size();


    /**
     * Adds every request in the list that is not already held; duplicates are skipped.
     */
    void add(List<? extends JobRequest>  requests);

}
