/*
 * Serializable top-level response holding a code and msg beside the AIFocusGuidenceList payload in
 * data.
 */
package com.norlelor.video.app.player.aifocus.data;

import java.io.Serializable;

public class AIFocusForwardGuide implements Serializable {
    public AIFocusGuidenceList data;

    public String code;

    public String msg;
}
