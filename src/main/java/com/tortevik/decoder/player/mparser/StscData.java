package com.tortevik.decoder.player.mparser;

/**
* @ClassName: StscData
* @Description: One entry of the sample-to-chunk table.
*/
public class StscData {
    public int iFirstChunk;
    public int iSampPerChunk;
    public int iSampDesIndex;
}
