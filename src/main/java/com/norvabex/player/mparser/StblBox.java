package com.norvabex.player.mparser;

/**
 * Sample table box ('stbl') in ISO-BMFF.
 */
public class StblBox extends BaseBox {
}
