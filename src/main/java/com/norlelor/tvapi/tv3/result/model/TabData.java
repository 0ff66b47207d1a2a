/*
 * Tab group holding an id, a name, a recResult int, two TCont lists and a raw fastjson JSONObject
 * of recommendation attributes.
 */
package com.norlelor.tvapi.tv3.result.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class TabData implements Serializable {
    public int tid;
    public int recResult;
    public String tname;
    public List<TCont> tconts; //tabType为0
    public List<TCont> tconts2;  //tabType为1
    /**
     * Kept as an untyped JSONObject, so its entries are read by key rather than through a model
     * class.
     */
    public JSONObject recAttributes;
}
