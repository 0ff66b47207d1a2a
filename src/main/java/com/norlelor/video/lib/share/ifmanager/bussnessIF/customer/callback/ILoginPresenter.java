/*
 * Declares a presenter that combines three things. It loads and unloads by id, has start and stop
 * hooks, and sends pingbacks. It also keeps string key-value state, with put, remove, contains,
 * equalsKey, matches, addKey and clearAll. Save, restore from a Bundle, reset, select and boolean
 * flags round it out.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback;

import android.os.Bundle;

public interface ILoginPresenter {
    void load(String id);

    void onStart();

    void onStop();

    void sendPingback(String page, String block, String seat, String type, Boolean flag, String value);

    void unload(String id);

    void addKey(String key);

    void clearAll();

    boolean contains(String key);

    boolean equalsKey(String key, String value);

    boolean isReady();

    boolean matches(String key, String value);

    void put(String key, String value);

    void remove(String key);

    void reset();

    void restore(Bundle value);

    void save();

    void select(String value);

    void setFlag(String key, boolean value);
}
