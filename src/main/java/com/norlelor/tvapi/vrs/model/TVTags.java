package com.norlelor.tvapi.vrs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The tags of an item within its channel.
 */
public class TVTags implements Serializable {
    public int channelId;
    public List<TVTag> tags;
}
