/*
 * Callback for the auth item; URL parameters pass through unchanged.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class AuthItemCallback extends JAPIItemCallback {
    private AuthApi owner;

    @Override
    public final Vector<String> buildUrlParameters(Vector<String> urlDatas) {
        // Returns the received vector itself, unmodified.
        return urlDatas;
    }
}
