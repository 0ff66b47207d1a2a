/*
 * Priority queue of JobWrappers, split by the sign of the priority. Positive and negative
 * priorities go into lists kept in descending order, and zero goes into a FIFO list. poll compares
 * only the three heads, using pickEarlier to weigh priority against startTime, so an older
 * low-priority wrapper can overtake a newer high-priority one.
 */
package com.norlelor.video.job;

import java.util.Iterator;
import java.util.LinkedList;

public class JobQueue {
    private LinkedList<JobWrapper> positiveQueue = new LinkedList();
    private LinkedList<JobWrapper> zeroQueue = new LinkedList();
    private LinkedList<JobWrapper> negativeQueue = new LinkedList();
    private int timeUnit = 10;

    private JobWrapper pickEarlier(JobWrapper first, JobWrapper second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        } else {
            // Second wins when its priority lead plus one point per timeUnit of earlier startTime
            // is positive. Priorities 5 and 0 with startTimes 1000 and 900 give 0-5+100/10 = 5, so
            // second is chosen; a result of 0 keeps first.
            return second.priority - first.priority + (int) ((first.startTime - second.startTime) / (long) this.timeUnit) > 0 ? second : first;
        }
    }

    private void insertSorted(LinkedList<JobWrapper> queue, JobWrapper wrapper, int priority) {
        int index = 0;
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            JobWrapper sib = (JobWrapper) iterator.next();
            // Stops before the first lower priority, so equal priorities stay in arrival order: 4
            // goes into [5,3,3] at index 1, and 3 goes at the end.
            if (priority > sib.priority) {
                break;
            }
            ++index;
        }
        queue.add(index, wrapper);
    }

    /**
     * Removes the first wrapper whose request id matches; wrappers without a request are skipped.
     */
    private boolean removeById(LinkedList<JobWrapper> queue, int id) {
        if (queue.size() > 0) {
            JobRequest request;
            Iterator iterator = queue.iterator();
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                JobWrapper jobWrapper = (JobWrapper) iterator.next();
                request = jobWrapper.getRequest();
            } while (request == null || request.getId() != id);
            iterator.remove();
        }
        return false;
    }

    public void enqueue(JobWrapper jobWrapper, int priority) {
        if (priority == 0) {
            synchronized (this) {
                this.zeroQueue.addLast(jobWrapper);
            }
        } else if (priority > 0) {
            this.insertSorted(this.positiveQueue, jobWrapper, priority);
        } else {
            this.insertSorted(this.negativeQueue, jobWrapper, priority);
        }
    }

    public boolean isEmpty() {
        return positiveQueue.isEmpty() && zeroQueue.isEmpty() && negativeQueue.isEmpty();
    }

    public synchronized JobWrapper poll() {
        JobWrapper p = positiveQueue.isEmpty() ? null : positiveQueue.peekFirst();
        JobWrapper z = zeroQueue.isEmpty() ? null : zeroQueue.peekFirst();
        JobWrapper pz = pickEarlier(p, z);
        if (pz == null) {
            return negativeQueue.pollFirst();
        } else {
            JobWrapper n = negativeQueue.isEmpty() ? null : negativeQueue.peekFirst();
            JobWrapper pzn = pickEarlier(pz, n);
            if (pzn == null) {
                return null;
            } else if (pzn == p) {
                return positiveQueue.pollFirst();
            } else {
                return pzn == z ? zeroQueue.pollFirst() : negativeQueue.pollFirst();
            }
        }
    }

    public void cancelById(int id) {
        removeById(positiveQueue, id);
        removeById(zeroQueue, id);
        removeById(negativeQueue, id);
    }

    public int size() {
        return positiveQueue.size() + zeroQueue.size() + negativeQueue.size();
    }
}
