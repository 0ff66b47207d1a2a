/*
 * Start and end callbacks that AnimHelper fires around its animation set.
 */
package com.norlelor.video.widget.waterfall;

public interface IWaterFallAnimListener
{
    void animStart();
    
    void animEnd();
}
