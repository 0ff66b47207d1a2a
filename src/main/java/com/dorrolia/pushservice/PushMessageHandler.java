/*
 * Marker type for push message handlers; PushType keeps one per constant through
 * setMessageHandler.
 */
package com.dorrolia.pushservice;

public interface PushMessageHandler {

}
