/*
 * Plugin configuration built from JSON exactly as BuiltInInstance, differing only by class.
 */
package com.norlelor.video.module.plugincenter.bean;

import org.json.JSONObject;

public class SdcardInstance extends BuiltInInstance {
    protected SdcardInstance(CertainPlugin certainPlugin, JSONObject jsonObject) {
        super(certainPlugin, jsonObject);
    }
}
