package com.norlelor.tvapi.tv2.model;


/**
 * A director of an album.
 */
public class Director extends Model {
    public String id = "";
    public String name = "";
}
