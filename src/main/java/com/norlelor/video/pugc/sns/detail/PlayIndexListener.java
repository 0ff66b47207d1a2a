/*
 * Declares a callback that receives a new play index as an int.
 */
package com.norlelor.video.pugc.sns.detail;

public interface PlayIndexListener {
    void onPlayIndexChanged(int index);
}
