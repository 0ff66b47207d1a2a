package com.norlelor.video.webview.data;

/**
 * What the page handed to a bridge call: the data type it asks for or sends, and its JSON.
 */
public class BridgeParams {
    public String datatype;
    public String paramJson;
}
