/*
 * Refresh rule entry: an id, a rules string, isDefault and level ints, and a nested Ext object.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class RefreshTime implements Serializable {
    public int id;
    public String rules;
    public int isDefault;
    public int level;
    public Ext ext;
}
