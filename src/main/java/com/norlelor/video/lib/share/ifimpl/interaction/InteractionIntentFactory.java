package com.norlelor.video.lib.share.ifimpl.interaction;

/**
 * The home intent factory under the name these callers use.
 */
public class InteractionIntentFactory extends HomeIntentFactory {
}
