/*
 * Package-private callback with one no-argument action method, execute.
 */
package com.norlelor.video.app.player.ui.Tip;

interface TipCallback
{
    public abstract void execute();
}
