package com.norlelor.video.app.albumlist.msgdialog;

import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.ArrayList;
import java.util.List;

/**
 * One message to show as a dialog: its dialog type (4 the floating album dialog, 1 to 3 and others
 * the message dialog), what the dialog shows, how long it stays, and the pushed contents it stands for.
 */
public class MessageInfo {
    public int type;
    public String title;
    public String text;
    public String imageUrl;
    /** Display time in milliseconds. */
    public long delay;
    /** The albums a floating dialog offers; never null. */
    public List<?> items = new ArrayList<Object>();
    public List<IMsgContent> contents = new ArrayList<IMsgContent>();
}
