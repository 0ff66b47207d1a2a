/*
 * Receives a show query's answer, either at once or on the manager's handler thread.
 */
package com.norlelor.video.lib.share.ifimpl.pokemon;

public interface ShowCallback
{
    void onResult(boolean canShow);
}
