/*
 * Serializable result of one API call, tagged by the interface code that identifies it.
 */
package com.norlelor.video.app.player.interactmarketing;

import java.io.Serializable;

public class InteractiveData implements Serializable {
    // API接口code
    public String interfaceCode;
    public InterfaceData interfaceData;
}
