/*
 * Takes a response carried in an Account2 object, matches it to a pending request by its name
 * field, decodes the body, fills in that request's RequestStats and passes everything to a
 * ResponseBuilder. The fields of Account2 are reused as follows: status is the body encoding,
 * email is the plain body, data holds the encoded bytes, kind is the result code and address is
 * the headers JSON.
 */
package com.dorrolia.ares;

import android.text.TextUtils;

import app.net.proto.Account2;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseDispatcher {

    /**
     * Pending requests keyed by cache key; each value must be a StatsHolder, because
     * dispatchResponse casts it.
     */
    private static ConcurrentHashMap<String, Object> pendingRequests;

    static {
        new ArrayDeque<>();
        new ArrayDeque<>();
        pendingRequests = new ConcurrentHashMap<>();
    }

    public static void dispatchResponse(Account2 accountInfo, long[] stats) {
        if (accountInfo == null) return;
        String cacheKey = accountInfo.name;
        // A response with no name, or with no matching pending entry, is ignored.
        if (TextUtils.isEmpty(cacheKey) || !pendingRequests.containsKey(cacheKey)) {
            return;
        }
        // Taken after the lookup, so startTime and endTime cover only local decoding and building,
        // not the network round trip.
        long startTime = System.currentTimeMillis();
        String body = "";
        int bodyEncodeType = accountInfo.status;
        // Encoding 1 takes the body as text as it is; any other code goes through BodyDecoder,
        // where code 2 is gunzipped.
        switch (bodyEncodeType) {
            case 1:
                body = accountInfo.email;
                break;
            default:
                try {
                    body = BodyDecoder.decode(accountInfo.data, bodyEncodeType);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a decode failure the body stays empty and the result code is overwritten,
                    // so the builder reports the failure.
                    accountInfo.kind = AresCode.RESPONSE_DECOMPRESSED_FAILURE.getCode();
                }
                break;
        }
        // The entry is read but not removed, so it stays in the map.
        StatsHolder transport = (StatsHolder) pendingRequests.get(cacheKey);

        // stats must hold at least two entries: bytes sent, then bytes received.
        transport.getStats().bytesSent = stats[0];
        transport.getStats().bytesReceived = stats[1];
        transport.getStats().startTime = startTime;
        transport.getStats().endTime = System.currentTimeMillis();

        ResponseBuilder builder = new ResponseBuilder();
        builder.setCacheKey(cacheKey)
                .setCode(accountInfo.kind)
                .setBody(body)
                .setHeaders(accountInfo.address)
                .setStats(transport.stats);

    }
}
