/*
 * Mutable holder for a single user token, with a toString that prints it.
 */
package com.norlelor.video.lib.share.auth;

public class ThirdAuthEvent {

    public String userToken;

    @Override
    public String toString() {
        return "ThirdAuthEvent{" +
                "userToken='" + userToken + '\'' +
                '}';
    }
}
