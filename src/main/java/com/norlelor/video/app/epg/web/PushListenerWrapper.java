/*
 * Splits multiscreen push player events between two targets. Key presses, key changes, resolution
 * changes and seeks go to the BasePlayControl. Data requests, duration, play position, pause and
 * resume, pushed play lists and stop go to the wrapped PlayerDelegate. The event helper is
 * dropped, and raw key codes are never handled.
 */
package com.norlelor.video.app.epg.web;

import com.norlelor.video.app.epg.web.cardcollect.BasePlayControl;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;

import java.util.List;

public class PushListenerWrapper implements PlayerDelegate {
	/**
	 * Wrapped delegate for every call not routed to the controller; it is not final, but nothing
	 * here reassigns it.
	 */
	private PlayerDelegate delegate;
	private final BasePlayControl controller;

	public PushListenerWrapper(PlayerDelegate delegate, BasePlayControl controller) {
		this.delegate = delegate;
		this.controller = controller;
	}

	@Override public String requestData(MSMessage.RequestKind requestKind, String s) {
		return delegate.requestData(requestKind, s);
	}

	/**
	 * Routed to the controller, not the delegate, so key handling follows the card's own play
	 * control.
	 */
	@Override public void sendKey(MSMessage.KeyKind keyKind) {
		this.controller.sendKey(keyKind);
	}

	@Override public int getDuration() {
		return delegate.getDuration();
	}

	@Override public long getPlayPosition() {
		return delegate.getPlayPosition();
	}

	@Override public boolean onKeyChanged(int i) {
		return controller.onKeyChanged(i);
	}

	@Override public void onPause() {
		delegate.onPause();
	}

	@Override public boolean onPushPlayList(List<BasePushVideo> list) {
		return delegate.onPushPlayList(list);
	}

	@Override public boolean onResolutionChanged(String s) {
		return controller.onResolutionChanged(s);
	}

	@Override public void onResume() {
		delegate.onResume();
	}

	@Override public boolean onSeekChanged(long l) {
		return controller.onSeekChanged(l);
	}

	@Override public boolean onStop() {
		return delegate.onStop();
	}

	/**
	 * Ignores the helper: neither target receives it.
	 */
	@Override public void setEventHelper(IMultiEventHelper iMultiEventHelper) {
	}


	/**
	 * Always reports the key code as unhandled, so the caller keeps its own handling.
	 */
	@Override public boolean handleKeyCode(int i) {
		return false;
	}
}
