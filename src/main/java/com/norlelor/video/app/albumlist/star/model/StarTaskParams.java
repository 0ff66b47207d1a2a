/*
 * Holds a start and end time; getGapTime returns end minus start.
 */
package com.norlelor.video.app.albumlist.star.model;

public class StarTaskParams {
    public long end;
    public long start;

    public long getGapTime() {
        return this.end - this.start;
    }
}
