/*
 * Keeps bullets by their content id as a string and passes one selected bullet from selectBullet
 * to a thread waiting in takePending. The lock object serves both for mutual exclusion and for
 * wait and notify. A bullet's child is stored beside it under its own id, so either one can be
 * looked up or selected.
 */
package com.norlelor.danmaku.bullet;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BulletCache {
    private Map<String, RawBullet> bulletsById = Collections.synchronizedMap(new HashMap<String, RawBullet>());
    private RawBullet pendingBullet;
    private final Object lock = new Object();

    public BulletCache() {
    }

    public void put(RawBullet bullet) {
        if (bullet == null) {
            return;
        }
        // A bullet whose id is already present replaces the earlier one.
        this.bulletsById.put(String.valueOf(bullet.getContentId()), bullet);
        RawBullet duplicate = bullet.getChildBullet();
        if (duplicate != null) {
            this.bulletsById.put(String.valueOf(duplicate.getContentId()), duplicate);
        }
    }

    public void clear() {
        this.bulletsById.clear();
        this.pendingBullet = null;
    }

    public RawBullet get(String bulletId) {
        return this.bulletsById.get(bulletId);
    }

    // Waits up to one second for selectBullet, then hands out the selected bullet once.
    public RawBullet takePending() {
        synchronized (this.lock) {
            try {
                // If selectBullet ran before this wait began, its notify is missed, but the bullet
                // stays in the slot and is returned when the timeout ends.
                this.lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Read and reset under the lock, so a selectBullet running at the same time is neither
            // lost nor handed out twice.
            RawBullet ret = this.pendingBullet;
            this.pendingBullet = null;
            return ret;
        }
    }

    public void remove(String bulletId) {
        if (TextUtils.isEmpty(bulletId)) {
            return;
        }
        this.bulletsById.remove(bulletId);
    }

    public void selectBullet(String bulletId, int position) {
        synchronized (this.lock) {
            // A negative position clears the slot, which lets a waiting takePending wake and
            // return null.
            if (position < 0) {
                this.pendingBullet = null;
            } else {
                // An unknown id also leaves the slot null.
                this.pendingBullet = this.bulletsById.get(bulletId);
            }
            if (this.pendingBullet != null) {
                this.pendingBullet.setPosition(position);
            }
            // Wakes one thread waiting in takePending.
            this.lock.notify();
        }
    }
}
