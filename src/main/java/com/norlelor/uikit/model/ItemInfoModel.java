/*
 * Holds one item's parsed data: action, JSON data and pingback objects, a style, a type, a view
 * id, keyed tags, and a show list of string maps, each keyed by its "id" entry. The show-list
 * methods all go through getCuteShowFromID, which scans for the first map with a matching id.
 * addCuteShow either appends a new map or merges into the found one, and removeCuteShow drops the
 * found map. These methods are synchronized on the instance, so each lookup and its change run as
 * one step. getMyTags, getShow and getStyle create their object when the field is null.
 */
package com.norlelor.uikit.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.utils.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 节目信息模型
 */
public class ItemInfoModel implements Serializable {
    private static final long serialVersionUID = -2889455830972007648L;

    private Action action;
    private JSONObject data;
    private String data_type;
    /**
     * Each new instance takes a fresh value from ViewUtils.generateViewId(); setId can overwrite
     * it, and getId returns whichever value is current.
     */
    private int id = ViewUtils.generateViewId();
    private MyTags myTags = new MyTags();
    private JSONObject pingback;
    private JSONObject pingback2;
    /**
     * cuteShow数据，每项以"id"区分
     */
    private CopyOnWriteArrayList<HashMap<String, String>> show;
    /**
     * item的样式
     */
    private ItemStyle style;
    private int type;

    /**
     * add data to show, merging into an existing entry with the same id
     *
     * @param cuteShow cuteShow item
     */
    public synchronized void addCuteShow(HashMap<String, String> cuteShow) {
        if (cuteShow == null) {
            return;
        }
        // A map whose "id" is missing or empty cannot be matched to any entry, so it raises a
        // RuntimeException instead of being added.
        String id = cuteShow.get("id");

        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("cuteShow do not contains KEY_ID, can not find place to add");
        }

        // When a map matches, its entries overwrite the same keys of the stored map in place, and
        // other stored keys keep their values; stored {id=a,x=1,y=2} plus {id=a,x=3} gives
        // {id=a,x=3,y=2}. The incoming map object is only stored when nothing matches.
        HashMap<String, String> currentCuteShow = getCuteShowFromID(id);
        if (currentCuteShow == null) {
            getShow().add(cuteShow);
        } else {
            for (Map.Entry<String, String> entry: cuteShow.entrySet()) {
                currentCuteShow.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Each element goes through addCuteShow, so elements sharing an id merge in list order, with
     * later values winning; an element without an id throws mid-loop, leaving earlier elements
     * applied.
     */
    public synchronized void addShowList(List<HashMap<String, String>> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (HashMap<String, String> item: list) {
            addCuteShow(item);
        }
    }

    public Action getAction() {
        return action;
    }

    /**
     * get the cuteshow data
     */
    public synchronized HashMap<String, String> getCuteShowFromID(String id) {
        if (id == null) {
            return null;
        }
        // TextUtils.equals compares ids by value, null entries are skipped, and the first match
        // wins.
        List<HashMap<String, String>> show = getShow();
        if (show != null) {
            for (HashMap<String, String> cuteShow: show) {
                if (cuteShow != null && TextUtils.equals(cuteShow.get("id"), id)) {
                    return cuteShow;
                }
            }
        }
        return null;
    }

    /**
     * Returns "" when no map has this id, but null when the map exists without the key.
     */
    public String getCuteShowValue(String id, String key) {
        HashMap<String, String> kv = getCuteShowFromID(id);
        if (kv == null) {
            return "";
        }
        return kv.get(key);
    }

    public JSONObject getData() {
        return data;
    }

    public String getData_type() {
        return data_type;
    }

    /**
     * 获取view的id，唯一标识一个view
     */
    public int getId() {
        return id;
    }

    public MyTags getMyTags() {
        if(myTags == null) {
            myTags = new MyTags();
        }
        return myTags;
    }

    public JSONObject getPingback() {
        return pingback;
    }

    public JSONObject getPingback2() {
        return pingback2;
    }

    public List<HashMap<String, String>> getShow() {
        if (show == null) {
            show = new CopyOnWriteArrayList<HashMap<String, String>>();
        }
        return show;
    }

    public ItemStyle getStyle() {
        if(style == null) {
            style = new ItemStyle();
        }
        return style;
    }

    public int getType() {
        return type;
    }

    /**
     * data中isDisableInNoLogin为2时返回true
     */
    public boolean isDisableInNoLogin() {
        //"data":{"isDisableInNoLogin":"2",
        JSONObject data = getData();
        if (data == null) {
            return false;
        }

        // getInteger gives null for an absent key, which yields false; the sample stores "2" as a
        // string, and getInteger converts it to 2.
        Integer isDisableInNoLogin = getData().getInteger("isDisableInNoLogin");
        return isDisableInNoLogin != null && isDisableInNoLogin == 2 ? true
                : false;
    }

    /**
     * data中isFixPos为2时返回true
     */
    public boolean isFixPos() {
        //"data":{"isFixPos":"2",
        JSONObject data = getData();
        if (data == null) {
            return false;
        }

        // Same rule as isDisableInNoLogin: only a value read as 2 returns true.
        Integer isFixPos = getData().getInteger("isFixPos");
        return isFixPos != null && isFixPos == 2 ? true : false;
    }

    /**
     * remove data according to the id
     */
    public synchronized void removeCuteShow(String id) {
        // Null or empty ids, and ids with no match, leave the list unchanged; otherwise only the
        // first map with that id is removed.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        HashMap<String, String> curCuteShow = getCuteShowFromID(id);
        if (curCuteShow == null) {
            return;
        }

        getShow().remove(curCuteShow);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    /**
     * 设置view id
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setPingback(JSONObject pingback) {
        this.pingback = pingback;
    }

    public void setPingback2(JSONObject pingback2) {
        this.pingback2 = pingback2;
    }

    /**
     * Clears and refills the existing list instead of replacing it, so a list reference obtained
     * from getShow sees the new content; the maps themselves are shared, not copied.
     */
    public synchronized void setShow(List<HashMap<String, String>> show) {
        getShow().clear();
        getShow().addAll(show);
    }

    public void setStyle(ItemStyle style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints type, style and show only.
        return "ItemInfoModel{type=" + type + ",style=" + style + ",show=" + show + "}";
    }
}
