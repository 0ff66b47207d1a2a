package com.norvabex.player.mparser;

/**
 * Track Box in ISO-BMFF.
 */
public class TrackBox extends BaseBox {
}
