package com.norvabex.player.mparser;

/**
 * Media box ('mdia') in ISO-BMFF.
 */
public class MdiaBox extends BaseBox {
}
