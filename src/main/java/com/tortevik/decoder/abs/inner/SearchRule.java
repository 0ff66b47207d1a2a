package com.tortevik.decoder.abs.inner;

/** Which GOP point a seek takes: the one left of the time, the one right of it, or right within the cache. */
public enum SearchRule {
    LEFT,
    RIGHT,
    CACHE_RIGHT
}
