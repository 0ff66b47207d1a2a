package com.norlelor.danmaku.bullet;

/**
 * Marker type with no members.
 */
public interface BulletObserver {
}
