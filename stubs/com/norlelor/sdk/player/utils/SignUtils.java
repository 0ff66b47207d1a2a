package com.norlelor.sdk.player.utils;

/**
 * Stand-in for the player SDK's RSA signing of an outside-login open id (a sign-in service whose
 * keys can't be had here): the open id is handed on unsigned, so the login call can go on.
 */
public class SignUtils {
    public static String getRsa(String data, String agentType) {
        return data;
    }
}
