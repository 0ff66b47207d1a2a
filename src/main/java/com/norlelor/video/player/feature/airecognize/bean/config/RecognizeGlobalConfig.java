/*
 * Global recognition gating that carries only the inherited whitelist and blacklist sets.
 */
package com.norlelor.video.player.feature.airecognize.bean.config;

public class RecognizeGlobalConfig extends ConstraintConfig {
}
