package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

/**
 * Handed out by the ToB voice module (IToBVoiceApi); callers only pass it on.
 */
public interface PageVoiceAdapter {
}
