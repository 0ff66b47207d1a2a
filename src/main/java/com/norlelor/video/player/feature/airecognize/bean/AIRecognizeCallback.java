/*
 * Declares an empty interface with no methods, so implementing it adds no obligations.
 */
package com.norlelor.video.player.feature.airecognize.bean;

public interface AIRecognizeCallback {
}
