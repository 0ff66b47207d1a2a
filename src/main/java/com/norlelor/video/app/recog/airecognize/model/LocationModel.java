/*
 * Screen pixel rectangle given as its top-left corner plus width and height.
 */
package com.norlelor.video.app.recog.airecognize.model;

public class LocationModel {
    public long left;
    public long top;
    public long width;
    public long height;
}
