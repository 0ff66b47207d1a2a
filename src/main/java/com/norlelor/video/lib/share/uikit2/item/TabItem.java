/*
 * A header tab item of type 105 that exposes a BaseTabAdapter supplied by setTabView, together
 * with its tab position. The action policy is read from the adapter and is null until one is set.
 * isTabSelected is true only when an adapter is set and has entries. Validity follows a parent
 * CardDataSource, otherwise the base rule.
 */
package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.card.CardDataSource;
import com.norlelor.video.lib.share.card.contract.TabHost;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.BaseTabAdapter;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class TabItem extends Item implements TabHost{

	private int tabPosition;

	private BaseTabAdapter tabView;

	@Override
	public CardInfoModel getCardInfoModel() {
		return getParent().getModel();
	}

	@Override
	public HeaderTabActionPolicy getHeaderTabActionPolicy() {
		// With no adapter set, there is no policy.
		if(tabView != null)
			return tabView.getActionPolicy();
		else
			return null;
	}

	@Override
	public int getHeight() {
		// Fixed height: 275 converted through ResourceUtil.getPx.
		return ResourceUtil.getPx(275);
	}

	@Override
	public int getTabIndex() {
		return tabPosition;
	}

	@Override
	public int getType() {
		return 105;
	}

	@Override
	public int getWidth() {
		return -1;
	}

	@Override
	public boolean invalid() {
		// A parent CardDataSource decides validity; otherwise the base Item rule applies.
		if (getParent() != null && getParent() instanceof CardDataSource) {
			return !((CardDataSource)getParent()).isDataValid();
		}
		return super.invalid();
	}

	public void setTabView(BaseTabAdapter tabView){
		this.tabView = tabView;
	}

	public void setTabPosition(int tabPosition) {
		this.tabPosition = tabPosition;
	}

	@Override
	public boolean isTabSelected() {
		// An adapter with a count of zero counts as not selected, the same as having no adapter.
		return tabView != null && tabView.getCount() > 0;
	}

	@Override
	public BaseTabAdapter getTabAdapter() {
		return tabView;
	}
}
