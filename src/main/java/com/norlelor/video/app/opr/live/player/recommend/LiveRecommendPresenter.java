package com.norlelor.video.app.opr.live.player.recommend;

import android.os.Bundle;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;

/**
 * Contract the player uses to drive the recommend flow: it reports play start and stop and asks
 * for delayed show or hide.
 */
public interface LiveRecommendPresenter {

	void setView(RecommendMsgView view);

	/**
	 * 隐藏播放器中的推荐表
	 */
	void delayHideRecommendMsgView();

	/**
	 * 播放器播放推荐表
	 * @param bundle 播放时的信息
	 */
	void delayShowRecommendMsgView(Bundle bundle);

	void release();

	/**
	 * player states
	 * onStartPlay 开始播放了
	 */
	void onStartPlay2(LivePlayTask task);

	/**
	 * stop playing
	 */
	void onStopPlay();
}
