package com.norvabex.player.mparser;

/**
 * Media information box ('minf') in ISO-BMFF.
 */
public class MinfBox extends BaseBox {
}
