package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

/**
 * Returns the URL parameter vector it is given, unchanged; SubscriptionApi registers it as the
 * callback for the uploadCollectForAnonymity item.
 */
final class UploadCollectAnonymousCallback extends JAPIItemCallback
{
    private SubscriptionApi owner;

    @Override
    public final Vector<String> buildUrlParameters(Vector<String> params)
    {
        return params;
    }
}
