/*
 * Base for analytics events: a set of optional string fields, filled through chainable setters and
 * turned into a map by reflection. toMap walks the declared fields of the runtime class and of
 * each superclass below Object. It adds every non-null field under its Java field name, so the
 * field names are the keys the event is sent with. The class is abstract, so events are made
 * through a subclass such as PingbackEvent.
 */
package com.landerel.gala.pingback;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Pingback {
    /**
     * Each field becomes a map key named exactly like the field when it is non-null, so renaming a
     * field changes the key sent; a field left null is omitted rather than sent empty.
     */
    private String action;
    private String startPosition;
    private String endPosition;
    private String dbData;
    private String earphoneStatus;
    private String pushId;
    private String danmakuData;
    private String pushResult;
    private String eventCode;
    private String appId;
    private String deviceId;
    private String eventSource;
    private String sessionKey;
    private String switchValue;
    private String channel;
    private String category;
    private String sourceMode;
    private String sourceVersion;
    private String speed;
    private String userId;

    /**
     * Appends the declared fields of clazz and recurses into its superclass until that superclass
     * is Object, the only class assignable from Object.class. For a PingbackEvent this yields no
     * fields from PingbackEvent and the 20 fields from Pingback. The same list is filled in place
     * and returned.
     */
    public List<Field> collectFields(List<Field> fields, Class<?> clazz) {
        fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        if(clazz.getSuperclass() != null && !clazz.getSuperclass().isAssignableFrom(Object.class)){
            collectFields(fields, clazz.getSuperclass());
        }
        return fields;
    }

    /**
     * 将对象所有字段转为Map对象
     */
    public Map<String, Object> toMap() {
        // Any reflection failure is logged and the map built so far is returned, so the result can
        // be partial.
        Map<String,Object> params = new HashMap<String, Object>();
        try {
            List<Field> fields = new ArrayList<Field>();
            fields = collectFields(fields, this.getClass());
            for(Field f : fields) {
                // Private fields need setAccessible before Field.get can read them.
                if(!f.isAccessible()) {
                    f.setAccessible(true);
                }
                // Empty strings are kept; only null values are skipped.
                if (f.get(this) != null) {
                    params.put(f.getName(), f.get(this));
                }

            }
        } catch (Exception e) {
            Log.d("Pingback", "serialize pingback failed", e);
        }
        return params;
    }


    /**
     * Each setter stores its value and returns this so calls can be chained.
     */
    public Pingback setAction(String action) {
        this.action = action;
        return this;
    }

    public Pingback setStartPosition(String startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public Pingback setEndPosition(String endPosition) {
        this.endPosition = endPosition;
        return this;
    }

    public Pingback setDbData(String dbData) {
        this.dbData = dbData;
        return this;
    }

    public Pingback setEarphoneStatus(String earphoneStatus) {
        this.earphoneStatus = earphoneStatus;
        return this;
    }

    public Pingback setPushId(String pushId) {
        this.pushId = pushId;
        return this;
    }

    /**
     * Stored in danmakuData, so toMap emits it under that key.
     */
    public Pingback setDanmakuData(String dmData) {
        this.danmakuData = dmData;
        return this;
    }

    public Pingback setPushResult(String pushResult) {
        this.pushResult = pushResult;
        return this;
    }

    public Pingback setEventCode(String eventCode) {
        this.eventCode = eventCode;
        return this;
    }

    public Pingback setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Pingback setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Pingback setEventSource(String eventSource) {
        this.eventSource = eventSource;
        return this;
    }

    public Pingback setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public Pingback setSwitchValue(String switchValue) {
        this.switchValue = switchValue;
        return this;
    }

    public Pingback setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Pingback setCategory(String category) {
        this.category = category;
        return this;
    }

    public Pingback setSourceMode(String sourceMode) {
        this.sourceMode = sourceMode;
        return this;
    }

    public Pingback setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
        return this;
    }

    public Pingback setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    /**
     * Stored in userId, so toMap emits it under that key.
     */
    public Pingback setUserId(String uid) {
        this.userId = uid;
        return this;
    }

}
