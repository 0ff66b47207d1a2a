/*
 * Mutable holder pairing one cached value with the key, album, channel and vip fields that lookups
 * compare.
 */
package com.norlelor.video.lib.share.detail.data.cache;

/**
 * 缓存数据实体 for DetailData Memory Cache.
 */
public class CacheEntry<T> {

    public T data;

    public String key;

    public String albumId;

    public String channelId;

    public boolean vip;

    /**
     * 是否是完整的列表缓存
     */
    public boolean complete = false;

}
