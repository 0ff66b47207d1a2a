/*
 * Returns the URL parameter vector it is given, unchanged; ServVipApi registers it as the callback
 * for the queryVodInfo item.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;

import java.util.Vector;

final class QueryVodInfoCallback extends JAPIItemCallback
{
    private ServVipApi owner;

    @Override
    public final Vector<String> buildUrlParameters(Vector<String> params)
    {
        return params;
    }
}
