/*
 * Returns the URL parameter vector it is given, unchanged; SubscriptionApi registers it as the
 * callback for the checkCollect item.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class CheckCollectCallback extends JAPIItemCallback
{
    private SubscriptionApi owner;

    @Override
    public final Vector<String> buildUrlParameters(Vector<String> vector)
    {
        return vector;
    }
}
