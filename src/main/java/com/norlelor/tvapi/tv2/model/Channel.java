package com.norlelor.tvapi.tv2.model;

import java.util.List;

/**
 * A channel of the home page and the album lists.
 */
public class Channel extends Model {
    public String id = "";
    public String name = "";
    public int type;
    public String recResGroupId = "";
    public String nonPositivePageId = "";
    public int supportTopList;
    public List tags;

    public int getType() {
        return type;
    }
}
