/*
 * Single teardown callback; the exit dialog calls it on each of its presenters when it is
 * dismissed.
 */
package com.norlelor.video.app.epg.ads.exit;

public abstract interface Destroyable
{
    public abstract void onDestroy();
}
