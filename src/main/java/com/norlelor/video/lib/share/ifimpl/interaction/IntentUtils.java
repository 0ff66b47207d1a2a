package com.norlelor.video.lib.share.ifimpl.interaction;

/**
 * The home intent factory under the name these callers use.
 */
public class IntentUtils extends HomeIntentFactory {
}
