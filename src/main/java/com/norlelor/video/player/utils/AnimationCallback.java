/*
 * Declares an empty abstract type for subclasses to extend, with no members.
 */
package com.norlelor.video.player.utils;

public abstract class AnimationCallback {
}
