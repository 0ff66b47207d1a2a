package com.norlelor.video.lib.share.push.pushservice.api;

import java.util.HashMap;
import java.util.Map;

/**
 * One message of the message center, as a push delivers it (JSON, same field names) and the message
 * database (table imsg) keeps it.
 */
public class IMsgContent {
    public long msg_id;
    public String msg_title;
    public int msg_level;
    public int msg_type;
    public int page_jumping;
    public int style;
    public String content;
    public String contentType;
    /** The message's picture (an http address), the table's column pic. */
    public String pic;
    public long valid_till;
    public boolean isRead;
    public boolean isShowDialog;
    public String showTime;
    public Map<String, Object> extraData = new HashMap<>();

    public Object getExtraData(String key) {
        return extraData == null ? null : extraData.get(key);
    }
}
