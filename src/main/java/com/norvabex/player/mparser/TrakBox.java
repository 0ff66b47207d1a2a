/*
 * A container box with no fields of its own. Each trak it creates starts a new track in
 * BoxParser.indexTracks.
 */
package com.norvabex.player.mparser;

public class TrakBox extends BaseBox {
}
