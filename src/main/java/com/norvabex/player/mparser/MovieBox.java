package com.norvabex.player.mparser;

/**
 * Movie Box in ISO-BMFF.
 */
public class MovieBox extends BaseBox {
}
