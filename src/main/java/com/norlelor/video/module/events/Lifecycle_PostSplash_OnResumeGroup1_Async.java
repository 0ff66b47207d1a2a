/*
 * Adds no members; the class itself is what distinguishes this event.
 */
package com.norlelor.video.module.events;

public class Lifecycle_PostSplash_OnResumeGroup1_Async extends Lifecycle_Activity {
}
