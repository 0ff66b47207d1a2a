/*
 * Builds the fragments of an album list page and chooses its right-hand content fragment.
 * createFragments fills a two-slot array, putting a grid fragment in slot 1 for the channel api
 * page type and a left channel fragment in slot 0 otherwise, so the other slot stays null.
 * createRightFragment checks the model's tag state and the left fragment's filter switch, and
 * hands card choices to createCardFragment. On most paths it first pushes a channel-derived layout
 * kind into the left fragment's data api, so leftFragment must be non-null there.
 */
package com.norlelor.video.app.albumlist.listpage.fragmentfactory;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlelor.video.app.albumlist.listpage.fragment.AlbumBaseFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.left.ChannelLeftFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.AlbumBaseRightFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.cardview.ChannelNormalCardFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.cardview.ChannelSearchResultCardFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.cardview.IntentDetailCardFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridFilterViewFragment;
import com.norlelor.video.app.albumlist.listpage.fragment.right.gridview.ChannelGridViewFragment;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.SetTool;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.AlbumInfoFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

public class FragmentFactory {

	public static AlbumBaseFragment[] createFragments(String mPageType) {
		AlbumBaseFragment[] fragments = new AlbumBaseFragment[2];
		String pageType = mPageType;
		if ("channel_api_page".equals(pageType)) {
			addGridFragment(fragments);
		} else {
			addLeftFragment(fragments);
		}
		return fragments;
	}

	/**
	 * 创建右侧Fragment
	 */
	public static AlbumBaseRightFragment createRightFragmentByTag(AlbumInfoModel infoManager) {
		AlbumBaseRightFragment rightFragment;
		// Only the exact string "-114" gets the normal card; any other value, null included, goes
		// through createCardFragment, and no arguments bundle is set.
		if ("-114".equals(infoManager.getDataTagType())){
			rightFragment = new ChannelNormalCardFragment();
		}else {
			rightFragment = createCardFragment(infoManager);
		}
		return rightFragment;
	}

	/**
	 * 创建右侧Fragment
	 */
	public static AlbumBaseRightFragment createRightFragment(AlbumInfoModel infoManager, ChannelLeftFragment leftFragment) {
		String locationTagId = infoManager.getFirstLabelLocationTagId();
		String[] locationMultitagId = infoManager.getFirstMultiLocationTagId();
		int channlId = infoManager.getChannelId();
		AlbumBaseRightFragment rightFragment;
		// A non-empty multi location tag array wins over every other check and always yields the
		// filter grid.
		if (!StringUtils.isEmpty(locationMultitagId)) {// 多标签
			applyLayoutKind(leftFragment, infoManager);
			rightFragment = ChannelGridFilterViewFragment.newInstance();
		} else if (TextUtils.isEmpty(locationTagId) && !infoManager.isJumpNextByRecTag()) {// 标签为空
			// &开关没开启
			if(AlbumInfoFactory.isLiveChannel(infoManager.getChannelId(),infoManager.getPageType())){
				rightFragment = new ChannelNormalCardFragment();
			}else {
				// With no location tag and the rec-tag jump off, the left fragment's filter switch
				// decides between the filter grid and the card types.
				boolean enable = leftFragment.isFilterEnabled();
				if (enable) {
					applyLayoutKind(leftFragment, infoManager);
					rightFragment = ChannelGridFilterViewFragment.newInstance();
				} else {
					applyLayoutKind(leftFragment, infoManager);
					rightFragment = createCardFragment(infoManager);
				}
			}
		} else {
			applyLayoutKind(leftFragment, infoManager);
			rightFragment = createCardFragment(infoManager);

		}
		// Each fragment returned here gets a bundle with intent_show_cache_without_data set to
		// true.
		Bundle bundle = new Bundle();
		bundle.putBoolean("intent_show_cache_without_data", true);
		if (rightFragment != null) {
			rightFragment.setArguments(bundle);
		}
		return rightFragment;
	}

	/**
	 * Search result and intent detail pages get their own cards; other pages get the filter grid
	 * when the model reports multi data, else the plain grid.
	 */
	private static AlbumBaseRightFragment createCardFragment(AlbumInfoModel infoManager) {
		String pageType = infoManager.getPageType();
		AlbumBaseRightFragment cardFragment;
		if (AlbumInfoFactory.isSearchResultPage(pageType)) {
			cardFragment = new ChannelSearchResultCardFragment();
		} else if (AlbumInfoFactory.isIntentDetailPage(pageType)) {
			cardFragment = new IntentDetailCardFragment();
		} else {
			if (infoManager.isMultiHasData()) {
				cardFragment = ChannelGridFilterViewFragment.newInstance();
			} else {
				cardFragment = new ChannelGridViewFragment();
			}
		}
		return cardFragment;
	}

	private static AlbumBaseFragment[] addLeftFragment(AlbumBaseFragment[] fragments) {
		ChannelLeftFragment fragment;
		fragment = new ChannelLeftFragment();
		fragments[0] = fragment;
		return fragments;
	}

	private static AlbumBaseFragment[] addGridFragment(AlbumBaseFragment[] fragments) {
		ChannelGridViewFragment fragment = new ChannelGridViewFragment();
		fragments[1] = fragment;
		return fragments;
	}

	/**
	 * Sets the channel's layout kind on the left fragment's current new tag, or, when it has none,
	 * resets the data api with a new tag of empty strings carrying that layout.
	 */
	private static void applyLayoutKind(ChannelLeftFragment leftFragment, AlbumInfoModel infoManager) {
		int channelId = infoManager.getChannelId();
		// Channel -1 with the search-result page type keeps whatever layout the left fragment
		// already has.
		if (channelId == -1 &&  "ChannelSearchResultCardFragment".equals(infoManager.getPageType())) {
			return;
		}
		// The channel id goes in as a decimal string, so channel 7 becomes "7".
		QLayoutKind layoutKind = SetTool.setLayoutKind(channelId + "");
		if (leftFragment.getDataApi().getNewTag() != null) {
			leftFragment.getDataApi().getNewTag().setLayout(layoutKind);
		} else {
			leftFragment.resetDataApi(new Tag("", "", "", layoutKind));
		}
	}
}
