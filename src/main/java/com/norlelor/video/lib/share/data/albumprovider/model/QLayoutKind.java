package com.norlelor.video.lib.share.data.albumprovider.model;

/**
 * Whether an album list shows landscape or portrait posters.
 */
public enum QLayoutKind {
    LANDSCAPE,
    PORTRAIT
}
