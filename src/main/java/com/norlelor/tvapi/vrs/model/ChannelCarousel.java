package com.norlelor.tvapi.vrs.model;

import java.io.Serializable;

/**
 * A carousel (round-the-clock) channel.
 */
public class ChannelCarousel implements Serializable {
    public long id;
    public long tableNo;
    public String name = "";
}
