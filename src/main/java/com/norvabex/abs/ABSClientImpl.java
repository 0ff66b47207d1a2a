package com.norvabex.abs;

import com.norvabex.hcdntv.ABSClient;
import com.norvabex.hcdntv.HCDNClient;

/**
 * Entry to the native ABS (adaptive bitrate) client of the HCDN library: the curl library it
 * uses, and creating or deleting a client. Without the library these throw UnsatisfiedLinkError.
 */
public final class ABSClientImpl {

    public static native void SetCurlPath(String curlPath);

    public static ABSClient createABSClient() {
        return HCDNClient.createABSClient();
    }

    public static int deleteABSClient(ABSClient absClient) {
        return HCDNClient.deleteABSClient(absClient);
    }
}
