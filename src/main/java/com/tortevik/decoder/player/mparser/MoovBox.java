package com.tortevik.decoder.player.mparser;

/**
* @ClassName: MoovBox
* @Description: The container for all the meta-data.
*/
public class MoovBox extends BaseBox {
}
