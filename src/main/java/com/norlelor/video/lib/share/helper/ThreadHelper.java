package com.norlelor.video.lib.share.helper;

/**
 * The thread checks, as MainThreadHelper answers them.
 */
public class ThreadHelper extends MainThreadHelper {
}
