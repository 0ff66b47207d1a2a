/*
 * Page record with an EPGData list; dsName and version default to empty strings, while data stays
 * null.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;
import java.util.List;

public class PageInfo implements Serializable {

    public String dsName = "";
    public String version = "";
    public List<EPGData> data;
}
