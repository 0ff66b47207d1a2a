/*
 * Maps a playback time in millis to a fixed guide, or null for none.
 */
package com.norlelor.video.player.airecognize;

interface GuideParamProvider {
    FixedGuideParam getFixedGuideParam(long millis);
}
