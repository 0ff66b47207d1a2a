package com.norlelor.video.app.epg.ui.ucenter.account.widget;

/**
 * Receives a character chosen on the T9 keyboard's expand view.
 */
public interface T9InputListener {
    void appendText(String text);
}
