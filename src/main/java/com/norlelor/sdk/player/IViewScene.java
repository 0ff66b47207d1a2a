/*
 * Identifies a view scene by an int ID and a name.
 */
package com.norlelor.sdk.player;

public interface IViewScene
{
    public abstract int getId();

    public abstract String getName();
}
