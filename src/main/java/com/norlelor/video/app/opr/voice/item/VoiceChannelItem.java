/*
 * Presenter for a list of live channels that also registers itself in ListenerRegistry as an
 * OprListener. bindView stores the context and view, and isReady gates every registration on both
 * being set. refresh and hideLive add and remove this item as an activity lifecycle listener for
 * its context. Once added, onActivityResume registers the voice listener; showLive and
 * onDetachedFromWindow unregister it, and clear registers it. A chosen channel is forwarded to the
 * live item at position 0 of the parent.
 */
package com.norlelor.video.app.opr.voice.item;

import com.norlelor.video.lib.share.voice.data.model.LiveChannelInfoModel;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.norlelor.video.app.opr.listener.ListenerRegistry;
import com.norlelor.video.app.opr.listener.OprListener;
import com.norlelor.video.app.opr.voice.activity.ActivityLifecycleHub;
import com.norlelor.video.app.opr.voice.activity.ActivityLifecycleListener;
import com.norlelor.video.app.opr.voice.contract.LiveChannelPresenter;
import com.norlelor.video.app.opr.voice.contract.LiveChannelView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

import java.util.List;

public class VoiceChannelItem extends FlaggableItem implements LiveChannelPresenter, OprListener,
		ActivityLifecycleListener {

	private LiveChannelView channelView;

	private String tag = "VoiceChannelItem";

	private Context context;

	public VoiceChannelItem(){
		// Appending the identity hash lets log lines from different instances be told apart.
		tag = tag + "@" + Integer.toHexString(hashCode());
		Log.i(tag, "create VoiceChannelItem");
	}

	/**
	 * The hasListener check keeps the registry from holding this item twice.
	 */
	private void registerVoiceListener() {
		if(!ListenerRegistry.getInstance().hasListener(this)){
			ListenerRegistry.getInstance().addListener(this);
		}
	}

	/**
	 * Removal is attempted only while this item is registered.
	 */
	private void unregisterVoiceListener() {
		if(ListenerRegistry.getInstance().hasListener(this)){
			ListenerRegistry.getInstance().removeListener(this);
		}
	}

	/**
	 * Assumes the parent's first item is a VoiceLiveItem; otherwise the cast throws.
	 */
	@Override
	public void setLiveChannel(LiveChannelModel channel) {
		((VoiceLiveItem) getParent().getItem(0)).switchVideo(channel);
	}

	@Override
	public int getType() {
		return 3003;
	}

	@Override
	public void clear() {
		if (isReady()) {
			registerVoiceListener();
		}
	}
	
	@Override
	public void showLive() {
		LogUtils.d(tag, "onUnBind");
		if (isReady()) {
			unregisterVoiceListener();
		}
	}

	@Override
	public void hideLive() {
		ActivityLifecycleHub.getInstance().removeListener(context, this);
	}

	@Override
	public void refresh() {
		ActivityLifecycleHub.getInstance().addListener(context, this);
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityResume() {
		if(isReady()){
			registerVoiceListener();
		}
	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityDestroy() {

	}

	@Override
	public void onBind() {
		// The tag is read as a raw List and assumed to hold LiveChannelInfoModel elements. A null
		// or empty list stops binding before the view is touched.
		List<LiveChannelInfoModel> channelModelList = mItemInfoModel.getMyTags().getTag("voiceInfoModels", List.class);
		if(channelModelList == null || channelModelList.isEmpty()){
			LogUtils.d(tag, "onBind VoiceChannelItem onBind getLiveChannels size = 0");
			return;
		}

		LogUtils.d(tag, "onBind channelModelList size=", channelModelList.size());

		String query = mItemInfoModel.getMyTags().getTag("dialogRequestId", String.class);
		channelView.setData(channelModelList, query);
	}

	@Override
	public void onDetachedFromWindow() {
		if (isReady()) {
			unregisterVoiceListener();
		}
	}

	/**
	 * Both fields are set only by bindView, so this stays false until bindView has run.
	 */
	public boolean isReady() {
		return context != null && channelView != null;
	}

	/**
	 * Like notifyLiveVisible, this forwards to the view only once one is bound and does nothing
	 * otherwise.
	 */
	public void notifyChannelLost() {
		if (channelView != null) {
			channelView.onChannelLost();
		}
	}

	public void notifyLiveVisible(boolean visible) {
		if (channelView != null) {
			channelView.onLiveVisible(visible);
		}
	}

	/**
	 * Returns false for every key event, leaving all of them to other handlers.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void bindView(Context context, LiveChannelView view) {
		this.context = context;
		this.channelView = view;
	}

	@Override
	public FlaggableItem getItemView() {
		return this;
	}

}
