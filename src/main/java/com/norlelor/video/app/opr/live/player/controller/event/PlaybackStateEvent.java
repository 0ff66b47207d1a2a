/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.norlelor.video.app.opr.live.player.controller.event;

public class PlaybackStateEvent {
}
