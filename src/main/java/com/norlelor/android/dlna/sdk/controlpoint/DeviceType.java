/*
 * Plain enum of four device kinds, with no fields or methods.
 */
package com.norlelor.android.dlna.sdk.controlpoint;

public enum DeviceType {
    MEDIA_GALA,
    MEDIA_RENDERER,
    MEDIA_SERVER,
    MEDIA_ALL,
}
