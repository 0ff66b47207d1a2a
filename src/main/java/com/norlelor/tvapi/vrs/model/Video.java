package com.norlelor.tvapi.vrs.model;

import java.io.Serializable;

/**
 * The video of a channel label.
 */
public class Video implements Serializable {
    public String qipuId = "";
    public String vid = "";
}
