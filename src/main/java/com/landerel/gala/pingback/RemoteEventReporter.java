/*
 * Builds remote-control and push-result analytics events and hands them to PingbackSender as JSON.
 * Each send method creates a PingbackEvent with a category, an empty channel taken from
 * MediaInfoConverter, the device id, and an action or a result. sendEvent then adds the fields
 * common to every event, converts the event to a map with toMap, serialises it with Gson and
 * queues it. The user id, session and platform are static and read at send time, so their setters
 * affect only events sent after they are called.
 */
package com.landerel.gala.pingback;

import com.google.gson.Gson;
import com.landerel.gala.media.MediaInfoConverter;

import java.util.Map;

public class RemoteEventReporter {

    /**
     * Sent as userId and sessionKey on every event; an empty string is still sent, while null
     * drops the key from the JSON.
     */
    private static String userId = "";
    private static String session = "";
    /**
     * Sent as appId on every event until setPlatform replaces it.
     */
    private static String platform = "YOUR_APP_ID";

    public static void setUserId(String userId) {
        RemoteEventReporter.userId = userId;
    }

    public static void setSession(String session) {
        RemoteEventReporter.session = session;
    }

    public static void setPlatform(String platform) {
        RemoteEventReporter.platform = platform;
    }



    /**
     * 遥控事件
     */
    public static void sendClick(String deviceId){
        // Remote-control events share this shape: category "remote", an empty channel, the device
        // id and an action string. A null deviceId leaves that key out of the JSON.
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("click");
        sendEvent(clickEvent);
    }


    /**
     * Same shape as sendClick, with action "db" and the extra dbData key.
     */
    public static void sendDb(String deviceId, String dbData) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("db");
        clickEvent.setDbData(dbData);
        sendEvent(clickEvent);
    }

    public static void sendDanmaku(String deviceId, String dmData) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("dm");
        clickEvent.setDanmakuData(dmData);
        sendEvent(clickEvent);
    }

    public static void sendEarphone(String deviceId, String earphoneStatus) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("earphone");
        clickEvent.setEarphoneStatus(earphoneStatus);
        sendEvent(clickEvent);
    }


    public static void sendNext(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("next");
        sendEvent(clickEvent);
    }

    public static void sendPrevious(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("previous");
        sendEvent(clickEvent);
    }


    /**
     * Push results use category "push_rslt" and set no action. Success sends pushResult "0" with
     * the push id, while sendPushFailure sends "1" without one.
     */
    public static void sendPushSuccess(String pushId, String deviceId) {
        PingbackEvent pushSuccess = new PingbackEvent();
        pushSuccess.setCategory("push_rslt");
        pushSuccess.setPushResult("0");
        pushSuccess.setChannel(MediaInfoConverter.emptyDefaultB);
        pushSuccess.setPushId(pushId);
        pushSuccess.setDeviceId(deviceId);
        sendEvent(pushSuccess);
    }

    public static void sendPushFailure(String deviceId) {
        PingbackEvent pushFailure = new PingbackEvent();
        pushFailure.setCategory("push_rslt");
        pushFailure.setPushResult("1");
        pushFailure.setChannel(MediaInfoConverter.emptyDefaultB);
        pushFailure.setDeviceId(deviceId);
        sendEvent(pushFailure);
    }

    public static void sendSwitchRa(String deviceId, String switchValue) {
        PingbackEvent pushFailure = new PingbackEvent();
        pushFailure.setCategory("remote");
        pushFailure.setChannel(MediaInfoConverter.emptyDefaultB);
        pushFailure.setDeviceId(deviceId);
        pushFailure.setAction("switchra");
        pushFailure.setSwitchValue(switchValue);
        sendEvent(pushFailure);
    }

    public static void sendSpeed(String deviceId, String speed) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("speed");
        clickEvent.setSpeed(speed);
        sendEvent(clickEvent);
    }

    /**
     * Start and end positions are passed through as given strings.
     */
    public static void sendDrag(String deviceId, String startPosition, String endPosition) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("drag");
        clickEvent.setStartPosition(startPosition);
        clickEvent.setEndPosition(endPosition);
        sendEvent(clickEvent);
    }

    public static void sendLeft(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("left");
        sendEvent(clickEvent);
    }

    public static void sendRight(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("right");
        sendEvent(clickEvent);
    }

    /**
     * Only the action is sent; no volume value is attached.
     */
    public static void sendSetVolume(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("setvolume");
        sendEvent(clickEvent);
    }

    public static void sendStop(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("stop");
        sendEvent(clickEvent);
    }

    public static void sendSwitchTrack(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("switchtrack");
        sendEvent(clickEvent);
    }

    public static void sendVolumeDown(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("volumedown");
        sendEvent(clickEvent);
    }


    public static void sendVolumeUp(String deviceId) {
        PingbackEvent clickEvent = new PingbackEvent();
        clickEvent.setCategory("remote");
        clickEvent.setChannel(MediaInfoConverter.emptyDefaultB);
        clickEvent.setDeviceId(deviceId);
        clickEvent.setAction("volumeup");
        sendEvent(clickEvent);
    }


    /**
     * Fills the fields shared by every event, then serialises and queues the event. With the
     * defaults, sendClick("d1") yields an 11-key JSON object: category "remote", channel "",
     * deviceId "d1", action "click", sourceMode "", eventSource "", eventCode "9_72_002",
     * sourceVersion "1", appId set to platform, userId "" and sessionKey "".
     */
    private static void sendEvent(PingbackEvent event) {

        event.setSourceMode(MediaInfoConverter.emptyDefaultA);
        event.setEventSource("");
        event.setEventCode("9_72_002");
        event.setSourceVersion(MediaInfoConverter.qualityDefault);
        event.setAppId(platform);
          event.setUserId(userId);
          event.setSessionKey(session);

        // Gson writes the map as a JSON object whose keys are the Pingback field names; key order
        // follows the HashMap, not the order in which the setters were called.
        Map<String, Object> clickMap = event.toMap();
        Gson gson = new Gson();
        String json = gson.toJson(clickMap);
        // Sending happens on the sender thread, so this returns before the event is delivered; a
        // failed send stays in the queue for a later attempt.
        PingbackSender.getInstance().enqueueAndSend(json);

    }

}
