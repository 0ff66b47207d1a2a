package com.tortevik.decoder.player.mparser;

/**
* @ClassName: TrakBox
* @Description: Container for video, audio etc. track information, dynamic information and data reference information. 
*/
public class TrakBox extends BaseBox {
}
