package com.norlelor.tvapi.vrs.model;

import java.io.Serializable;

/**
 * Recommendation attributes of an item, sent back with its pingback.
 */
public class Attribute implements Serializable {
    public String area = "";
    public String bucket = "";
    public String eventId = "";
}
