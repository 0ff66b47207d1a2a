/*
 * Serializable cover entry that pairs a CoverDetailData with its PingbackData and short code
 * fields.
 */
package com.norlelor.video.app.player.interactmarketing;

import java.io.Serializable;

public class CoversData implements Serializable {
    public String fc;
    public String fv;
    public String code;
    public CoverDetailData detail;
    public PingbackData pingback;
}
