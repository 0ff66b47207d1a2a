/*
 * Adds nothing to Lifecycle_Activity; only its own class type sets this event apart.
 */
package com.norlelor.video.module.events;

public class Lifecycle_PostSplash_OnCreate extends Lifecycle_Activity {
}
