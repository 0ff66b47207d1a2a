package com.norvabex.player.mparser;

/**
 * Media information box in ISO-BMFF.
 */
public class MediaInfoBox extends BaseBox {
}
