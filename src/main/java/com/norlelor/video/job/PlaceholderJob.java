/*
 * Empty type that DefaultJobManager accepts during setup but does not store.
 */
package com.norlelor.video.job;

public class PlaceholderJob {
}
