/*
 * Carries route data for navigation: a type flag (default or route), an optional Intent, and the
 * scheme, host, path and query map of a route target. The overriding clone keeps the copy separate
 * from its source where it matters for later edits.
 */
package com.norlelor.uikit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @className Action
 * @brief 路由信息
 * @go 如右：scheme://host/path?xxx=xxx&yyy=yy...
 */
public class Action implements Serializable, Cloneable {

    public static final int ACTION_TYPE_DEFAULT = 0;
    public static final int ACTION_TYPE_ROUTE = 1;

    private static final long serialVersionUID = 4416573255743646824L;

    public int type = ACTION_TYPE_DEFAULT;
    public Intent intent;

    public String scheme;
    public String host;
    public String path;
    public HashMap<String, String> query;

    public static final String TAG = "Action";

    @Override
    @JSONField(serialize = false)
    public Action clone() {
        Action action = null;
        try {
            action = (Action) super.clone();
            if (query != null) {
                // The query map is copied so that adding or removing entries on the clone leaves
                // the source's map unchanged; intent and the strings stay shared.
                action.query = (HashMap<String, String>) query.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return action;
    }
}
