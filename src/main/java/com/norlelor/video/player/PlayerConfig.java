/*
 * Process-wide holder for one player Parameter; the lazily created singleton returns null from
 * getParameter until setParameter stores a reference, and then returns that same reference.
 */
package com.norlelor.video.player;

import com.norlelor.sdk.player.Parameter;

public class PlayerConfig {
    private static PlayerConfig instance = null;
    private Parameter parameter;

    private PlayerConfig() {}

    public static synchronized PlayerConfig getInstance() {
        if (instance == null) {
            instance = new PlayerConfig();
        }
        return instance;
    }

    public Parameter getParameter() {
        return parameter;
    }
    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
