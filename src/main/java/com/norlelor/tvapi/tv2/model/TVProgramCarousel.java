package com.norlelor.tvapi.tv2.model;

/**
 * A program of a carousel channel: its id, name, and begin and end times.
 */
public class TVProgramCarousel extends Model {
    public long id;
    public String name = "";
    public long bt;
    public long et;

    /**
     * This program as a live Album, filled as TVNextProgramCarousel.getAlbum fills it, without the channel id
     * (the program does not hold it).
     */
    public Album getAlbum() {
        Album album = new Album();
        album.isLive = 1;
        album.name = name;
        album.sliveTime = String.valueOf(bt);
        album.eliveTime = String.valueOf(et);
        album.type = 0;
        album.qpId = String.valueOf(id);
        album.tvQid = String.valueOf(id);
        album.program_id = String.valueOf(id);
        return album;
    }
}
