package com.norlelor.video.lib.share.controller;

/**
 * To indicate current feature is suitable in current situation.
 */
public interface Availability {
    /**
     * To check if current feature is available.
     */
    public boolean isAvailable();
}
