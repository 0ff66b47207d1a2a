/*
 * Holds the state codes HLSDataEngine passes to its callback's stateChange.
 */
package com.tortevik.hls.extModel.loader;

public class DataEngineState {

    public static final int error = 401;
    public static final int closeLoader = 1001;
    public static final int m3u8Ready = 2001;

}
