/*
 * Empty element type that ConnectionInfoList holds; it has no fields or methods.
 */
package com.norlelor.android.dlna.sdk.mediarenderer.service.infor;

public class ConnectionInfo {
}
