/*
 * Adds a total count and a list of reminder entries to the reminder status response.
 */
package com.norlelor.video.lib.share.data.albumprovider.logic.set.data;

import java.util.List;

public class RemindListResult extends RemindResult{
    public int total;
    public List<AlbumRemind> data;
}
