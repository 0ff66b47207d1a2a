/*
 * Parses a raw JSON directive string into a Directive and passes it to a root handler keyed by
 * header namespace, which forwards it to a per-namespace handler keyed by header name.
 * Registration fills the two map levels, either with a whole namespace handler at once or with
 * single name handlers that share an automatically created DirectiveNameHandler. Malformed input
 * throws Exception, while a well-formed but unregistered directive returns null.
 */
package com.norlelor.tv.voice.duer;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tv.voice.VoiceEvent;

public class DirectiveHandlers {
    private final DirectiveNamespaceHandler namespaceHandler = new DirectiveNamespaceHandler();

    public VoiceEvent handleDirective(String directive, DirectiveHandler.Callback callback)
            throws Exception {
        // Null or empty input is rejected before any parsing is attempted.
        if (TextUtils.isEmpty(directive)) {
            throw new Exception("Empty directive can't be handled");
        }
        JSONObject response;
        try {
            response = JSON.parseObject(directive);
        } catch (JSONException e) {
            throw new Exception(String.format("Directive{%1$s} should be a valid json formatted string", directive), e);
        }

        // Only header.namespace and header.name are required. For example,
        // {"header":{"namespace":"a","name":"b"}} passes and leaves payload null, which most
        // handlers then turn into a null result.
        JSONObject header = response.getJSONObject("header");
        if (header == null) {
            throw new Exception(String.format("Directive{%1$s} should contains node with named 'header', which contains child node 'namespace' and 'name", directive));
        }
        String namespace = header.getString("namespace");
        if (TextUtils.isEmpty(namespace)) {
            throw new Exception(String.format("Directive{%1$s} should contains node with named 'header', which contains child node 'namespace' and 'name", directive));
        }
        String name = header.getString("name");
        if (TextUtils.isEmpty(name)) {
            throw new Exception(String.format("Directive{%1$s} should contains node with named 'header', which contains child node 'namespace' and 'name", directive));
        }
        // dialogRequestId and pingback are optional and may be null; the handlers check pingback
        // for null before serializing it.
        String dialogRequestId = header.getString("dialogRequestId");
        JSONObject payload = response.getJSONObject("payload");
        if (payload != null) {
            response.remove("payload");
        }
        JSONObject pingback = header.getJSONObject("pingback");

        Log.d("DirectiveHandlers", "namespace = " + namespace);
        Log.d("DirectiveHandlers", "name = " + name);
        Log.d("DirectiveHandlers", "dialogRequestId = " + dialogRequestId);

        Directive parsedDirective = new Directive(namespace, name, dialogRequestId, payload, pingback);
        // Returns whatever the matched handler returns, including null when the namespace or name
        // is not registered.
        return namespaceHandler.handle(parsedDirective, callback);
    }

    /**
     * Adds one name handler under a namespace and creates that namespace's DirectiveNameHandler on
     * first use. Registering the same namespace and name again replaces the handler.
     */
    public void registerNameHandler(String namespace, String name, DirectiveHandler handler) {
        DirectiveNameHandler exist = namespaceHandler.handlers.get(namespace);
        if (exist == null) {
            exist = new DirectiveNameHandler();
            namespaceHandler.handlers.put(namespace, exist);
        }
        exist.handlers.put(name, handler);
    }

    /**
     * Replaces any existing handler for the namespace, including one built up by
     * registerNameHandler, so the order of the two kinds of call decides which one is kept.
     */
    public <T extends DirectiveNameHandler> void registerNamespaceHandler(String namespace,
                                                                          T handler) {
        namespaceHandler.handlers.put(namespace, handler);
    }
}
