package com.norlelor.video.lib.share.uikit2.action.server.data;

/**
 * A play-list item's id and name, as the play-list web page takes them.
 */
public class PlayListData {
    public String id;
    public String name;
}
