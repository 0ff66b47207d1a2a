package com.norlelor.tvapi.tv2.model;

/**
 * A program of a carousel channel: its id, name, and begin and end times.
 */
public class TVProgramCarousel extends Model {
    public long id;
    public String name = "";
    public long bt;
    public long et;
}
