/*
 * Tracks one group of job ids that must all finish before a dependent job may run. A list of 0/1
 * flags runs in parallel with dependantIds. onTaskFinished sets the matching slot and reports true
 * once every slot is 1.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JobDependentState {
    List<Integer> finishedFlags;
    List<Integer> dependantIds;
    private int dependantCount;

    public JobDependentState(@NonNull List<Integer> dependantIds) {
        this.dependantCount = dependantIds.size();
        this.dependantIds = dependantIds;
        this.finishedFlags = new ArrayList(this.dependantCount);

        for (int i = 0; i < this.dependantCount; ++i) {
            this.finishedFlags.add(0);
        }

    }

    boolean onTaskFinished(@NonNull Integer id) {
        Logger2.getInstance().debug("JobDependentState", "onTaskFinished jobId:" + id + " dependantIds:" + dependantIds);
        int index = -1;
        // With duplicate ids only the last matching slot is ever set, so the count cannot reach
        // dependantCount.
        for (int i = 0; i < dependantIds.size(); i++) {
            if (id.equals(dependantIds.get(i))) {
                index = i;
            }
        }

        if (index >= 0) {
            boolean ready = false;
            synchronized (this) {
                if (this.finishedFlags.get(index) != null) {
                    this.finishedFlags.set(index, 1);
                }
                int count = 0;
                Iterator iterator = finishedFlags.iterator();
                while (iterator.hasNext()) {
                    Integer flag = (Integer) iterator.next();
                    if (flag != null && flag == 1) {
                        ++count;
                    }
                }

                // Once all flags are set, every later report for a listed id also returns true. An
                // empty id list gives index -1 and returns false.
                if (count == this.dependantCount) {
                    ready = true;
                }
            }
            return ready;
        } else {
            return false;
        }
    }
}
