package com.tortevik.decoder.abs.inner;

/** What the user asked: a pause, the end of a pause (also the start state), or busy (events ignored). */
public enum UserState {
    PAUSE_START,
    PAUSE_END,
    BUSY
}
