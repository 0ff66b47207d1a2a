/*
 * Mutable holder for a play rate result: a supported BitStream, a supported level bitstream and an
 * unsupported-type code, each set and read separately.
 */
package com.norlelor.sdk.player;

public class PlayRateInfo implements IPlayRateInfo
{
  /**
   * Stays 0, and the two bitstream fields stay null, until their setters are called.
   */
  private int mUnSupportedType;
  private BitStream mSupportedBitStream;
  private ILevelBitStream mSupportedLevelBitStream;

  public BitStream getSupportedBitStream()
  {
    return this.mSupportedBitStream;
  }

  public ILevelBitStream getSupportedLevelBitStream()
  {
    return this.mSupportedLevelBitStream;
  }

  public void setSupportedBitStream(BitStream supportedBitStream)
  {
    this.mSupportedBitStream = supportedBitStream;
  }

  public void setSupportedLevelBitStream(ILevelBitStream supportedLevelBitStream)
  {
    this.mSupportedLevelBitStream = supportedLevelBitStream;
  }

  public void setUnSupportedType(int unSupportedType)
  {
    this.mUnSupportedType = unSupportedType;
  }

  public int unSupportedType()
  {
    return this.mUnSupportedType;
  }

  public String toString()
  {
    // Null fields print as "null"; the bitstreams are shown through their own toString.
    return "PlayRateInfo{mUnSupportedType=" + this.mUnSupportedType + ", mSupportedBitStream=" + this.mSupportedBitStream + ", mSupportedLevelBitStream=" + this.mSupportedLevelBitStream + '}';
  }
}
