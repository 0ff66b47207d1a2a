package com.norlelor.video.app.epg.home.data;

/**
 * Whether the home's dynamic (config) request has come back while a home controller exists; the
 * normal home sets it when that request is ready.
 */
public class DynamicDataState {
    public static volatile boolean ready;
}
