/*
 * Plain mutable holder for a string key and its value; these two fields are its only state, read
 * and written through ordinary getters and setters.
 */
package com.dorrolia.hcim.entity;

public class SessionInfo {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDelay(long delay) {

    }
    public void setAppId(String appId) {

    }
    public void setHint(String exts) {

    }
    public void setTimeout(long timeout) {

    }
    public void setNote(String discr) {

    }
}
