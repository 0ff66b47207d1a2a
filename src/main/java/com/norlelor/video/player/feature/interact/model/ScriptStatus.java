package com.norlelor.video.player.feature.interact.model;

/**
 * Where the request of an interact script stands.
 */
public enum ScriptStatus {
    NotRequest,
    Requsting,
    JsonFinished,
    UnPackFinished,
    Error
}
