package com.norlelor.video.player.Tip;

/**
 * One toast waiting in ToastManager: its message, its display time (a Toast length) and its type.
 */
class ToastModel {
    CharSequence message;
    int duration;
    int type;
}
