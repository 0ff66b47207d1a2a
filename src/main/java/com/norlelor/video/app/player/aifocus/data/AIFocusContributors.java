/*
 * Serializable record pairing a nullable boxed qipuId with a character string, held as elements of
 * AIFocusGuidence.contributors; toString prints both, showing null as "null".
 */
package com.norlelor.video.app.player.aifocus.data;

import java.io.Serializable;

public class AIFocusContributors implements Serializable {
    public Long qipuId;

    public String character;

    @Override
    public String toString() {
        return "AIFocusContributors{" +
                "qipuId=" + qipuId +
                ", character='" + character + '\'' +
                '}';
    }
}
