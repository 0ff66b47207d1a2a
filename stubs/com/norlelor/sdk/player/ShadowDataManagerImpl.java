package com.norlelor.sdk.player;

import com.norlelor.sdk.player.data.common.DataFetchTaskImpl;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Stand-in for the player SDK library's network fetch behind DataManagerImpl (native, can't be
 * had here): a Robolectric shadow, to be listed with ShadowDataFetchTaskImpl. fetchNetworkData
 * hands back a DataFetchTaskImpl holding the request; its call/callsync do the HTTP transfer in
 * Java (see ShadowDataFetchTaskImpl). The other fetches of the library are not rebuilt.
 */
@Implements(DataManagerImpl.class)
public class ShadowDataManagerImpl {

    @Implementation
    public IAPIDataFetchTask native_fetchNetworkData(String apiName, String url, String postData,
            Map<String, String> headers, INetworkDataCallback callback) {
        DataFetchTaskImpl task = new DataFetchTaskImpl();
        ShadowDataFetchTaskImpl.setRequest(task, url, postData, headers, callback);
        return task;
    }
}
