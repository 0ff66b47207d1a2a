package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.base;

/**
 * The base of the home's plain data holders (such as an ad slot's state).
 */
public class BaseData {
}
