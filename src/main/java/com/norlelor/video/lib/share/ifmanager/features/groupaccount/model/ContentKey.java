/*
 * Holds one public, mutable string key, set from the constructor argument.
 */
package com.norlelor.video.lib.share.ifmanager.features.groupaccount.model;

public class ContentKey {
    public String key;

    public ContentKey(String requestMapId) {
        this.key = requestMapId;
    }



}
