package com.tortevik.hls.extModel;

/**
 * Shared by loader and checker; taskId is compared with HLSModelExt's current id to drop stale
 * callbacks.
 */
public interface IStateCallback {
    /**
     * Handle the state changes.
     * @param stateType      the state type
     * @param dataInfo      the state content
     */
    void stateChange(int stateType, Object dataInfo, int taskId);
}
