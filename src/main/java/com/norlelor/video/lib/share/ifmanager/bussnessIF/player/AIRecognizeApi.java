package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * The name the implementation uses for {@link IAIRecognizeManager}.
 */
public interface AIRecognizeApi extends IAIRecognizeManager {
}
