/*
 * Data holder with a code string and a nested Data object holding one string, l.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.model;

@SuppressWarnings("unused")
public class VideoDynamicUrl {
    public String code;
    public Data data;

    /**
     * Data is an inner non-static class, so each instance needs an enclosing VideoDynamicUrl.
     */
    public class Data {
        public String l;
    }
}
