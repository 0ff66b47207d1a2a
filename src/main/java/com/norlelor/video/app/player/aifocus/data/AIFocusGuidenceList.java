/*
 * Serializable holder whose only field is the guidence list carried in AIFocusForwardGuide.data.
 */
package com.norlelor.video.app.player.aifocus.data;

import java.io.Serializable;
import java.util.List;

public class AIFocusGuidenceList implements Serializable {
    public List<AIFocusGuidence> guidence;
}
