package com.tortevik.decoder.player.mparser;

/**
* @ClassName: StblBox
* @Description: Sample table box: The table that holds time, type, size, and location information for samples in a track.
*/
public class StblBox extends BaseBox {
}
