/*
 * Immutable holder for one parsed directive: DirectiveHandlers fills it from the JSON header and
 * payload, and the group handlers route it first by namespace and then by name.
 */
package com.norlelor.tv.voice.duer;

import com.alibaba.fastjson.JSONObject;

public class Directive {
    public final String namespace;
    public final String name;
    public final JSONObject payload;
    public final String dialogRequestId;
    public final JSONObject pingback;

    Directive(String namespace, String name, String dialogRequestId, JSONObject payload, JSONObject pingback) {
        this.namespace = namespace;
        this.name = name;
        this.payload = payload;
        this.dialogRequestId = dialogRequestId;
        this.pingback = pingback;
    }

}
