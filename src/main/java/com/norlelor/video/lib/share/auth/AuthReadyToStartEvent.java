/*
 * Immutable carrier of a user token and user id, posted as a sticky bus event by
 * ThirdAuthBlockHelper.prepare; toString prints both values.
 */
package com.norlelor.video.lib.share.auth;

public class AuthReadyToStartEvent {
    public final String userToken;
    public final String userId;

    public AuthReadyToStartEvent(String usertoken, String userid) {
        userToken = usertoken;
        userId = userid;
    }

    @Override
    public String toString() {
        return "AuthReadyToStartEvent{" +
                "usertoken='" + userToken + '\'' +
                ", userid='" + userId + '\'' +
                '}';
    }
}
