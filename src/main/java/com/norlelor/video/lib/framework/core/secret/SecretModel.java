/*
 * Holds one configurable entry read from the secret asset: its key, the list of allowed values, a
 * default, a type name, and release and restart flags. SecretManager builds these objects with
 * JSON.parseArray and uses the allowed values and the default to decide what a lookup returns.
 * getDefaultValue falls back to a constant chosen by type when no default is set.
 */
package com.norlelor.video.lib.framework.core.secret;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.List;

public class SecretModel {
    /**
     * Fallbacks used here for blank defaults and by SecretManager when a key has no model.
     */
    public static final int TYPE_INT_DEFAULT_VALUE = -1;
    public static final String TYPE_STRING_DEFAULT_VALUE = "Gala-Release";
    public static final boolean TYPE_BOOLEAN_DEFAULT_VALUE = false;
    public static final String TYPE_INT = "int";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_BOOLEAN = "boolean";
    private String key;
    /**
     * Allowed values for the key; SecretManager treats a saved value outside this list as unset,
     * and for on/off keys the first entry means on.
     */
    private List<String> value;
    private String defaultValue;
    private String desc;
    private String type;
    private boolean isRestart;
    private boolean isRelease;

    public String getDefaultValue() {
        // A non-empty configured default wins; otherwise the type picks one, e.g. type "int" with
        // no default gives "-1", and an unknown or null type gives the empty string.
        if (!StringUtils.isEmpty(defaultValue)) {
            return defaultValue;
        }
        if (TYPE_BOOLEAN.equals(type)) {
            return String.valueOf(TYPE_BOOLEAN_DEFAULT_VALUE);
        } else if (TYPE_STRING.equals(type)) {
            return TYPE_STRING_DEFAULT_VALUE;
        } else if (TYPE_INT.equals(type)) {
            return String.valueOf(TYPE_INT_DEFAULT_VALUE);
        }
        return "";
    }

    public String getDesc() {
        return desc;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public List<String> getValue() {
        return value;
    }

    public boolean isRelease() {
        return isRelease;
    }

    public boolean isRestart() {
        return isRestart;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRelease(boolean release) {
        isRelease = release;
    }

    public void setRestart(boolean restart) {
        isRestart = restart;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return"SecretModel{" +
                "key='" + key + '\'' +
                ", value=" + value +
                ", defaultValue='" + defaultValue + '\'' +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                ", isRestart=" + isRestart +
                ", isRelease=" + isRelease
                 + '}';
    }



}
