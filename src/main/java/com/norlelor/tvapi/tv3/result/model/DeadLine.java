/*
 * Serializable pair of string fields, t and date, both null until set.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class DeadLine implements Serializable {
    private static final long serialVersionUID = 1L;
    public String t = null;
    public String date = null;
}
