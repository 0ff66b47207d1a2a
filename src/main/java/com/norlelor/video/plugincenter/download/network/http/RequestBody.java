/*
 * Supplies the bytes to send; null makes HttpCall send no body.
 */
package com.norlelor.video.plugincenter.download.network.http;

public interface RequestBody {
    byte[] getRequestData();
}
