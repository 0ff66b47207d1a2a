/*
 * Callbacks a live controller delivers: errors, episode messages, and episode data readiness with
 * its time bounds.
 */
package com.norvabex.player.mcto;

public interface ILiveControllerHandler {

    public void OnError(MctoPlayerError error);

    public void OnEpisodeMessage(String message);

    public void OnEpisodeDataReady(boolean r, long start, long end, long msgend, String msg);

}
