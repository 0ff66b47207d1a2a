/*
 * Callback for CkApi's ck_action item; buildUrlParameters returns the given parameter vector
 * unchanged.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class ActionItemCallback extends JAPIItemCallback {
    private CkApi api;

    @Override
    public final Vector<String> buildUrlParameters(Vector<String> vector) {
        return vector;
    }
}
