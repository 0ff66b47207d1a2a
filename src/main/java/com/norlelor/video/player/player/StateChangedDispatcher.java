/*
 * Broadcasts player state changes to a group of weakly referenced listeners: preparing, prepared,
 * started, paused, sleep and wakeup, stopping, stopped, completion, errors and the ad lifecycle.
 * Every method walks getListeners in order, skips null references and listeners already collected,
 * and makes the matching call with its arguments unchanged. The dispatcher keeps no state of its
 * own and imposes no order between events, so listeners see events in exactly the sequence the
 * player calls these methods. Calls run synchronously, so a slow listener delays both the rest of
 * the group and the caller.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;

import java.lang.ref.WeakReference;

class StateChangedDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnStateChangedListener>> implements IMediaPlayer.OnStateChangedListener {
    @Override
    public void onAdEnd(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {
        // The int is handed through as received, and no listener's reaction affects what the
        // others get.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onAdEnd(iMediaPlayer, iMedia, i);
                }
            }
        }
    }

    @Override
    public void onAdPaused(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // Ad pause and resume take no extra argument, so the same two references reach every
        // listener.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onAdPaused(iMediaPlayer, iMedia);
                }
            }
        }
    }

    @Override
    public void onAdResumed(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onAdResumed(iMediaPlayer, iMedia);
                }
            }
        }
    }

    @Override
    public void onAdStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i, boolean z) {
        // Both the int and the boolean pass through unchanged; the dispatcher interprets neither.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onAdStarted(iMediaPlayer, iMedia, i, z);
                }
            }
        }
    }

    @Override
    public void onCompleted(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // Completion is forwarded like any other event; the dispatcher does not stop or reset
        // anything itself.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onCompleted(iMediaPlayer, iMedia);
                }
            }
        }
    }

    /**
     * Each listener's boolean result is discarded and the method always returns false. Every live
     * listener is still called, even if an earlier one returned true.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, IMedia iMedia, ISdkError iSdkError) {
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onError(iMediaPlayer, iMedia, iSdkError);
                }
            }
        }
        // For example, if two listeners both return true, the caller still gets false.
        return false;
    }

    @Override
    public void onPaused(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // The same media reference is passed to every listener, so all of them see the one
        // instance.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onPaused(iMediaPlayer, iMedia);
                }
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // An exception from a listener escapes the loop, leaving later listeners without the
        // prepared event.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onPrepared(iMediaPlayer, iMedia);
                }
            }
        }
    }

    @Override
    public void onPreparing(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // Nothing checks that preparing comes before prepared; each method forwards independently
        // of earlier calls.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onPreparing(iMediaPlayer, iMedia);
                }
            }
        }
    }

    @Override
    public void onSleeped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // Sleep and wakeup are forwarded as separate events, and no pairing is enforced here.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onSleeped(iMediaPlayer, iMedia);
                }
            }
        }
    }

    @Override
    public void onStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, boolean z) {
        // The boolean is passed unchanged, and its meaning is left to the listeners.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStarted(iMediaPlayer, iMedia, z);
                }
            }
        }
    }

    @Override
    public void onStopped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // Stopping and stopped are two independent broadcasts; the dispatcher does not link them.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStopped(iMediaPlayer, iMedia);
                }
            }
        }
    }

    @Override
    public void onStopping(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // Listeners see stopping before stopped only if the player calls the methods in that
        // order.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStopping(iMediaPlayer, iMedia);
                }
            }
        }
    }

    @Override
    public void onWakeuped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        // A listener registered after onSleeped still receives this wakeup if it is alive at call
        // time.
        for (WeakReference<IMediaPlayer.OnStateChangedListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnStateChangedListener onStateChangedListener = weakReference.get();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onWakeuped(iMediaPlayer, iMedia);
                }
            }
        }
    }
}
