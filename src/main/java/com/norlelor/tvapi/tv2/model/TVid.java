/*
 * Carries the two video id strings vd and vid, both empty by default.
 */
package com.norlelor.tvapi.tv2.model;

public class TVid extends Model {

    private static final long serialVersionUID = 1L;

    public String vd = "";

    public String vid = "";
}
