/*
 * Declares an empty marker interface with no members.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

public interface ToBMarker {
}
