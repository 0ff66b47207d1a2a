/*
 * Recommendation record with a long qipuId, short and full names, and the channel's id and name.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class Recom implements Serializable {
    public long qipuId;
    public String shortName, name;
    public String chnName;
    public int chnId;
}
