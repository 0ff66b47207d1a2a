/*
 * Vector-backed list of ConnectionInfo entries, with a typed index accessor over the inherited
 * synchronized storage.
 */
package com.norlelor.android.dlna.sdk.mediarenderer.service.infor;

import java.util.Vector;

public class ConnectionInfoList extends Vector<ConnectionInfo>
{

    private static final long serialVersionUID = 1L;

    public ConnectionInfoList()
    {
    }

    public ConnectionInfo getConnectionInfo(int index)
    {
        // Uses Vector.get, so an index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
        return get(index);
    }
}
