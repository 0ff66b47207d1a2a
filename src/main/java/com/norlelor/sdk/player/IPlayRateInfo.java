package com.norlelor.sdk.player;

/**
 * Why a play rate is not supported, and the streams with which it would be.
 */
public interface IPlayRateInfo {
    BitStream getSupportedBitStream();

    ILevelBitStream getSupportedLevelBitStream();

    int unSupportedType();
}
