package com.norvabex.player.mparser;

/**
 * Movie box ('moov') in ISO-BMFF.
 */
public class MoovBox extends BaseBox {
}
