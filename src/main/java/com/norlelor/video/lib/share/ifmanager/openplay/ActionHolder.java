/*
 * Pairs a name with a BaseAction so that actions can be listed and chosen by name; toString gives
 * only the name.
 */
package com.norlelor.video.lib.share.ifmanager.openplay;

public class ActionHolder {
    BaseAction action;

    String name;

    public ActionHolder(String name, BaseAction action) {
        this.name = name;
        this.action = action;
    }

    public BaseAction getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
