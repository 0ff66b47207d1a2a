/*
 * A single-constant enum, so INSTANCE is the only value it can hold.
 */
package com.norlelor.video.lib.share.rxbinding.internal;

public enum Notification {
  INSTANCE
}
