package com.norlelor.video.app.epg.web.window.listener;

import android.view.View;

/**
 * callback functions of webWindow.
 */
public interface WebWindowCallback extends View.OnKeyListener, View.OnClickListener {

    /**
     * js callback functions.
     *
     * @param action  webWindow action
     * @param module  module name
     * @param keycode code sent by the page
     */
    void onH5Action(String action, String module, int keycode);

    /**
     * a message from the page, handed on as an action with value 0.
     *
     * @param actionId action of the message
     * @param params   parameters of the message
     */
    void onH5Message(String actionId, String params);

    /**
     * dismiss web window.
     */
    void onH5DismissWindow();

    /**
     * @return the request code the window was opened with
     */
    int getRequestCode();

    /**
     * @return the result code the page set
     */
    int getResultCode();
}
