/*
 * Keeps one process-wide slot for the current releasable player and passes its created and
 * released events on to weakly held listeners. setReleasablePlayer fills the slot and attaches the
 * shared callback. releaseOldPlayer detaches that callback, releases the player if it is still
 * live and empties the slot. The callback also empties the slot when the stored player reports
 * that it was released. Both slot paths lock on the manager instance.
 */
package com.norlelor.video.app.player.generator;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IReleasablePlayerManager;
import com.norlelor.video.lib.share.sdk.player.IReleasable;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReleasablePlayerManager implements IReleasablePlayerManager {
    /**
     * Eager singleton: building it runs the private constructor, which registers the callback with
     * AbsReleasable when the class is initialized.
     */
    private static final ReleasablePlayerManager instance = new ReleasablePlayerManager();
    /**
     * Copy-on-write, so the callbacks can iterate while listeners register. Entries are weak, so
     * listeners that have been collected stay in the list and are skipped.
     */
    private List<WeakReference<IReleasablePlayerManager.Listener>> listeners = new CopyOnWriteArrayList();
    private IReleasable releasablePlayer;
    private AbsReleasable.Listener playerCallback = new AbsReleasable.Listener() {
        @Override // com.norlelor.video.app.player.generator.AbsReleasable.Listener
        public void onCreated(IReleasable iReleasable) {
            Iterator it = ReleasablePlayerManager.this.listeners.iterator();
            while (it.hasNext()) {
                IReleasablePlayerManager.Listener listener = (IReleasablePlayerManager.Listener) ((WeakReference) it.next()).get();
                if (listener != null) {
                    listener.onCreated(iReleasable);
                }
            }
        }

        @Override // com.norlelor.video.app.player.generator.AbsReleasable.Listener
        public void onReleased(IReleasable iReleasable) {
            Iterator it = ReleasablePlayerManager.this.listeners.iterator();
            while (it.hasNext()) {
                IReleasablePlayerManager.Listener listener = (IReleasablePlayerManager.Listener) ((WeakReference) it.next()).get();
                if (listener != null) {
                    listener.onReleased(iReleasable);
                }
            }
            // The slot is cleared only if the player it holds reports itself released, whichever
            // instance fired this event. A live player in the slot is kept.
            synchronized (ReleasablePlayerManager.this) {
                if (ReleasablePlayerManager.this.releasablePlayer == null || !ReleasablePlayerManager.this.releasablePlayer.isReleased()) {
                    return;
                }
                ReleasablePlayerManager.this.releasablePlayer = null;
            }
        }
    };

    public static ReleasablePlayerManager getInstance() {
        return instance;
    }

    private ReleasablePlayerManager() {
        AbsReleasable.setListener(this.playerCallback);
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IReleasablePlayerManager
    public void registerListener(IReleasablePlayerManager.Listener listener) {
        // Duplicates are not filtered, so a listener registered twice is notified twice.
        this.listeners.add(new WeakReference<>(listener));
    }

    public synchronized void releaseOldPlayer() {
        if (this.releasablePlayer != null) {
            LogUtils.i("ReleasablePlayerManager", "releaseOldPlayer player=", this.releasablePlayer);
            // The callback is detached from this player before release(), and the slot is emptied
            // here directly rather than through onReleased.
            if (this.releasablePlayer != null && !this.releasablePlayer.isReleased()) {
                LogUtils.i("ReleasablePlayerManager", "releaseOldPlayer");
                ((AbsReleasable) this.releasablePlayer).clearListener(this.playerCallback);
                this.releasablePlayer.release();
            }
            // Also reached when the stored player was already released, so the slot is always
            // empty after this call.
            this.releasablePlayer = null;
        }
    }

    public synchronized void setReleasablePlayer(IReleasable iReleasable) {
        // Only AbsReleasable instances are stored, because the callback is attached through that
        // class. Any other value, including null, leaves the previous player in the slot, and the
        // log then shows that previous player.
        if (iReleasable instanceof AbsReleasable) {
            this.releasablePlayer = iReleasable;
            ((AbsReleasable) this.releasablePlayer).setListener(this.playerCallback);
        }
        LogUtils.i("ReleasablePlayerManager", "setReleasablePlayer player=", this.releasablePlayer);
    }
}
