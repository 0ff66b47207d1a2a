/*
 * Carries the result of a bit-stream switch check: an unsupported-type code plus the supported
 * level bit stream, language and bit stream. Values come from the four-argument constructor, or
 * from the no-argument one and the setters. The getters return them unchanged.
 */
package com.norlelor.sdk.player;

public class SwitchBitStreamInfo implements ISwitchBitStreamInfo {
    /**
     * Stays 0 under the no-argument constructor until setUnSupportedType runs.
     */
    private int mUnSupportedType;
    private ILevelBitStream mSupportedLevelBitStream = null;
    private ILanguage mSupportedLanguage = null;
    private BitStream mSupportedBitStream = null;

    @Override // com.norlelor.sdk.player.ISwitchBitStreamInfo
    public int unSupportedType() {
        return this.mUnSupportedType;
    }

    @Override // com.norlelor.sdk.player.ISwitchBitStreamInfo
    public ILevelBitStream getSupportedLevelBitStream() {
        return this.mSupportedLevelBitStream;
    }

    @Override // com.norlelor.sdk.player.ISwitchBitStreamInfo
    public ILanguage getSupportedLanguage() {
        return this.mSupportedLanguage;
    }

    @Override // com.norlelor.sdk.player.ISwitchBitStreamInfo
    public BitStream getSupportedBitStream() {
        return this.mSupportedBitStream;
    }

    public void setUnSupportedType(int unSupportedType) {
        this.mUnSupportedType = unSupportedType;
    }

    public void setSupportedLevelBitStream(ILevelBitStream levelBitStream) {
        this.mSupportedLevelBitStream = levelBitStream;
    }

    public void setSupportedLanguage(ILanguage language) {
        this.mSupportedLanguage = language;
    }

    public void setSupportedBitStream(BitStream bitStream) {
        this.mSupportedBitStream = bitStream;
    }

    @Override
    public String toString() {
        // mSupportedLanguage is not part of this string; only the type, bit stream and level bit
        // stream are printed.
        return "SwitchBitStreamInfo{mUnSupportedType=" + this.mUnSupportedType + ", mSupportedBitStream=" + this.mSupportedBitStream + ", mSupportedLevelBitStream=" + this.mSupportedLevelBitStream + '}';
    }

    /**
     * Stores each argument as given, nulls included.
     */
    public SwitchBitStreamInfo(int unSupportedType, ILevelBitStream levelBitStream, ILanguage language, BitStream bitStream) {
        this.mUnSupportedType = unSupportedType;
        this.mSupportedLevelBitStream = levelBitStream;
        this.mSupportedLanguage = language;
        this.mSupportedBitStream = bitStream;
    }

    public SwitchBitStreamInfo() {
    }
}
