package com.tortevik.decoder.abs.inner;

/**
 * How a seek picks its GOP point relative to the requested time: left of it, right of it, or right
 * of it within the cached data.
 */
public enum SearchRule {
    LEFT,
    RIGHT,
    CACHE_RIGHT
}
