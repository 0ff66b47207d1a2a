/*
 * Callbacks the presenter uses to show, hide and check the recommendation view.
 */
package com.norlelor.video.app.opr.live.player.recommend;

import android.os.Bundle;

public interface RecommendMsgView {

	boolean isActive();

	void displayRecommend(Bundle dataBundle);

	void hideRecommendMsgView();
}
