/*
 * Mutable holder for a job's state, which starts ENQUEUED, plus its dependent listeners and a
 * counter.
 */
package com.norlelor.video.job;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JobState {
    public State state = State.ENQUEUED;
    public final List<JobDependentState> listeners = new CopyOnWriteArrayList();
    public int count;

    public JobState() {
    }
}
