/*
 * Callback that overrides only URL-parameter building and returns the given vector unchanged;
 * headers and body come from JAPIItemCallback.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class SearchCouponsCallback
extends JAPIItemCallback {
    private VipCouponApi owner;

    @Override
    public final Vector<String> buildUrlParameters(Vector<String> vector) {
        return vector;
    }
}
