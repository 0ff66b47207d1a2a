/*
 * Plain holder with one public string field, ad, and no behavior.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.model;

@SuppressWarnings("unused")
public class AdResult {
    public String ad;
}
