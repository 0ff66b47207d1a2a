/*
 * Creates the album-list top bar inside a container and reacts to clicks on its items. The
 * constructor fills one set of pingback params, picks a top-bar variant from the page type, the
 * identification and child mode, then registers itself as the item click listener. A click may
 * send a legacy pingback plus a pingback 2.0 copy, and the search item opens search unless the
 * feature flag is on. The remaining methods delegate to the top bar built in the constructor.
 */
package com.norlelor.video.lib.share.albumlist.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.common.lifecycle.ILifecycleOwner;
import com.norlelor.video.lib.share.common.widget.topbar.ITopBar;
import com.norlelor.video.lib.share.common.widget.topbar.TopBarFactory;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarSearchItem;
import com.norlelor.video.lib.share.common.widget.topbar.utils.ToolBarPingBackHelper;
import com.norlelor.video.lib.share.constants.IFootConstant;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.AlbumInfoFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.utils.Ce;
import com.norlelor.video.lib.share.utils.SearchEnterUtils;

public class AlbumTopBarControl implements IBaseTopBarControl.OnItemClickListener {

	private ITopBar topBar;
	private ViewGroup container;
	private Context context;
	private AlbumInfoModel albumInfoModel;

	public AlbumTopBarControl(Context context, ViewGroup container,
			AlbumInfoModel albumInfoModel) {
		this.context = context;
		this.container = container;
		this.albumInfoModel = albumInfoModel;
		IBaseTopBarControl.PingbackParams pingbackParams = new IBaseTopBarControl.PingbackParams();
		// Search result pages use a fixed rpage and tab name; every other page uses the channel
		// name.
		pingbackParams.rpage = AlbumInfoFactory.isSearchResultPage(this.albumInfoModel.getPageType()) ? "搜索结果" : this.albumInfoModel.getChannelName();
		pingbackParams.from = "top_list";
		pingbackParams.entertype = 12;
		pingbackParams.buy_from = "list_top";
		pingbackParams.tabName = AlbumInfoFactory.isSearchResultPage(this.albumInfoModel.getPageType()) ? "搜索结果"
				: this.albumInfoModel.getChannelName();
		pingbackParams.login_s1_from = "listtop";
		// For example, tab name Home at index 2 gives Home_2_p_0_vip_4.
		pingbackParams.incomeSrc = PingBackCollectionFieldUtils.getTabName() + "_"
				+ PingBackCollectionFieldUtils.getTabIndex() + "_p_0_vip_4";
		pingbackParams.buySource = "hometop";
		
		ILifecycleOwner lifecycleOwner = null;
		// An activity context is itself the lifecycle owner; any other context falls back to the
		// dispatcher's owner.
		if (context instanceof QBaseActivity) {
			lifecycleOwner = (QBaseActivity) context;
		} else {
			lifecycleOwner = ActivityLifeCycleDispatcher.get();
		}

		// The checks run in order, so a search result page wins over the play-history
		// identification, and child mode wins over the intent detail page.
		if (AlbumInfoFactory.isSearchResultPage(albumInfoModel.getPageType())) {
			topBar = TopBarFactory.showSearchTopBar(context, container, lifecycleOwner, pingbackParams);
		} else if ("FootPlayhistoryFragment".equals(albumInfoModel.getIdentification())) {
			topBar = TopBarFactory.showRecordTopBar(context, container, lifecycleOwner, pingbackParams);
		} else {
			if(GetInterfaceTools.getHomeModeHelper().isChildMode()) {
				topBar = TopBarFactory.showChildModeTopBar(context, container, lifecycleOwner, pingbackParams);
			} else if(AlbumInfoFactory.isIntentDetailPage(albumInfoModel.getPageType())) {
				topBar = TopBarFactory.showSearchIntentTopBar(context, container, lifecycleOwner, pingbackParams);
			} else {
				topBar = TopBarFactory.showTopBar(context, container, lifecycleOwner, pingbackParams);
			}
		}
		// The play-history page labels the VIP tip with a fixed record string; other pages use the
		// channel name.
		if("FootPlayhistoryFragment".equals(albumInfoModel.getIdentification())) {
			topBar.getTopBarControl().setVipTipQtcurl("记录");
		}else {
			topBar.getTopBarControl().setVipTipQtcurl(this.albumInfoModel.getChannelName());
		}
		// Clicks reach onItemClick only after this registration.
		topBar.setOnItemClickListener(this);
	}
	
	/**
	 * Sends the top bar click pingback, and a pingback 2.0 copy when the page has an rpage
	 * and the rseat has a pingback 2.0 mapping.
	 * @param rseat clicked item's rseat
	 * @param qtcurl value sent as "copy"
	 */
	private void sendClickPingback(String rseat, String qtcurl) {
		// The first pingback is posted on every call. Its rpage is the search label or the channel
		// name, while the copy below uses the model's own getRapge value.
		PingBackParams params = new PingBackParams();
		params.add("r", rseat).add("block", "top").add("rt", "i").add("rseat", rseat)
				.add("t", "20").add("rpage", AlbumInfoFactory.isSearchResultPage(albumInfoModel.getPageType()) ? "搜索结果" : albumInfoModel.getChannelName()).add("copy", qtcurl);
		PingBack.getInstance().postPingBackToLongYuan(params.build());
		String rpage = albumInfoModel.getRapge();
		String rseat2 = ToolBarPingBackHelper.getPingback2Rseat(rseat);
		// The copy is skipped when the model has no rpage or ToolBarPingBackHelper gives no
		// pingback 2.0 rseat.
		if (!TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(rseat2)) {
			PingBackParams thirdPartyData = new PingBackParams();
			thirdPartyData.add("t", "20").add("bstp", "1").add("block", "top")
					.add("rseat", rseat2).add("ce", Ce.get(rpage)).add("rpage",
							rpage);
			PingBack.getInstance().postQYPingbackToMirror(thirdPartyData.build());
		}
	}

	public View getTopBarView() {
		return topBar.getTopBarLayout();
	}

	public void hideActionBar() {
		// GONE hides the bar and also frees its space in the container.
		topBar.getTopBarLayout().setVisibility(View.GONE);
	}

	@Override
	public boolean onItemClick(Class<?> clazz, IBaseTopBarControl.PingbackParams pingbackParams, View view) {
		LogUtils.d("AlbumTopBarControl","onClick, itemClass: ", clazz, ", pingbackParams: ", pingbackParams.toString(), ", view: ", view);
		// An item can opt out of the click pingback through needSendPingback.
		if(pingbackParams.needSendPingback) {
			sendClickPingback(pingbackParams.rseat, pingbackParams.copy);
		}
		
		if (clazz == TopBarSearchItem.class) {
			// Search is handled here only with the feature flag off, and only then does the method
			// return true; every other case returns false.
			if (!FeatureFlags.isFeatureOne()) {
				//搜索
				String channelName = TextUtils.equals(albumInfoModel.getChannelName(), IFootConstant.STR_FILM_FOOT_PLAY) ? IFootConstant.STR_FILM_FOOT : albumInfoModel.getChannelName();
				SearchEnterUtils.startSearchActivity(context, albumInfoModel.getChannelId(), channelName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				return true;
			}
		} 
		return false;
	}

	public void setOnItemFocusChange(IBaseTopBarControl.OnItemFocusChangeListener listener) {
		topBar.setOnItemFocusChangeListener(listener);
	}
	
	public void removeTopBar() {
		// Removes the layout returned by getTopBarView from the container given to the
		// constructor.
		container.removeView(getTopBarView());
	}
	
	/**
	 * 注册焦点变化监听
	 * @param onTopBarFocusChange
	 */
	public void setOnTopBarFocusChange(ITopBar.OnTopBarFocusChange onTopBarFocusChange) {
		topBar.setOnTopBarFocusChange(onTopBarFocusChange);
	}
	
	public void setShowBrand(boolean isShow, boolean isShowAnimation) {
		topBar.getTopBarControl().setShowBrand(isShow, isShowAnimation);
	}
	
	public void updateTopBar() {
		topBar.updateItemView();
	}
}
