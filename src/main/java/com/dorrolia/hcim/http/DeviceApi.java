package com.dorrolia.hcim.http;

import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OnlineDevice;

import java.util.List;

/** Device calls of the IM HTTP API. */
public interface DeviceApi {
    HttpResult kickoffDevice(String token, String uid, int atype, String ver, String domain, String deviceId, String kickoffDeviceId);

    HttpResult<List<OnlineDevice>> getOnlineDevices(String token, String uid, int atype, String ver, String domain);

    HttpResult<Long> revokeMessage(String from, String to, String chattype, String msgid, String content, String token, String atype, String ver, String privacy, String domain);
}
