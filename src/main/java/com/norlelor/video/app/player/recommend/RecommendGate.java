/*
 * Single-method contract answering whether recommendation may proceed.
 */
package com.norlelor.video.app.player.recommend;

public interface RecommendGate {

    boolean canRecommend();

}
