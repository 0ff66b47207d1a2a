package com.norlelor.tvapi.vrs.model;

import java.io.Serializable;

/**
 * A tag of a channel: its value and name.
 */
public class TVTag implements Serializable {
    public String value = "";
    public String name = "";
}
