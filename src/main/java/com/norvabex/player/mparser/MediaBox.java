package com.norvabex.player.mparser;

/**
 * Media Box in ISO-BMFF.
 */
public class MediaBox extends BaseBox {
}
