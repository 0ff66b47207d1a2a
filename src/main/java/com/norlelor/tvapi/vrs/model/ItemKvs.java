package com.norlelor.tvapi.vrs.model;

import java.io.Serializable;

/**
 * Key-value settings of a channel label.
 */
public class ItemKvs implements Serializable {
    public String tvShowName = "";
    public String tvfunction = "";
}
