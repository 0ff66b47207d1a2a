/*
 * Refreshes its parent card's items through a RefreshCardRequest and coordinates the swap with a
 * CuteAnimator. stopAnim plays the old-template animation and starts a fetch. onCardRefreshed
 * stores the result and either applies it at once, when there is no animator or no animation is
 * running, or subscribes to the animation end. startAnim applies whatever model is stored. Login
 * and logout also trigger a fetch, through a listener registered in setAnimator and removed in
 * onDestroy.
 */
package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.tileui.utils.ResUtils;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Base;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.AnimPresenter;
import com.norlelor.video.lib.share.card.contract.CuteAnimator;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.uikit2.loader.data.RefreshCardRequest;
import com.sccngitv.rzd.R;

import java.util.List;

public class RefreshCardCubeAnimItem extends Item implements AnimPresenter, RefreshCardRequest.RefreshCardCallback {

	private String TAG = "RefreshCard/RefreshCardCubeAnimItem";
	private RefreshCardRequest cardInfoLoader = new RefreshCardRequest();
	private CuteAnimator animView;
	/**
	 * The latest fetched card. It is cleared at the start of each fetch and on failure, so
	 * updateCardInfoModel does nothing until a new result arrives. It is volatile so a write on
	 * one thread is seen by a read on another.
	 */
	private volatile CardInfoModel toRefreshCardModel;
	private LoginStateListener loginCallback = new LoginStateListener();

	public RefreshCardCubeAnimItem() {
		super();
		// Registers this item as the request callback so that onCardRefreshed and
		// onCardRefreshFailed reach it.
		cardInfoLoader.setCallback(this);
	}

	/**
	 * Reads the id from the first page model of the card's parent, giving -1 when there are no
	 * pages or no base. It relies on a non-null parent card, which fetchCardInfoModel checks
	 * first.
	 */
	private int getPageId() {
		List<PageInfoModel> pages = getParent().getParent().getModel();
		if (pages != null && !pages.isEmpty()) {
			PageInfoModel pageModel = pages.get(0);
			Base base = pageModel.getBase();
			return base != null ? base.getId() : -1;
		} else {
			return -1;
		}
	}

	private void fetchCardInfoModel() {
		// While a request is in flight, further triggers from stopAnim or login events return
		// here, so requests do not stack.
		if (cardInfoLoader.isLoading()) {
			return;
		}
		toRefreshCardModel = null;
		if (getParent() == null) {
			LogUtils.d(TAG, "fetchCardInfoModel: parent is null");
			return;
		}
		int pageId = getPageId();
		CardInfoModel cardModel = getParent().getModel();
		int cardId = cardModel.getId();
		cardInfoLoader.requestCard(pageId, cardId, cardModel);
	}

	private boolean isViewDetached() {
		return animView == null;
	}

	private void updateCardInfoModel() {
		if (toRefreshCardModel == null) {
			LogUtils.e(TAG, "updateCardInfoModel: mToRefreshCardModel = null");
			return;
		}
		Card card = getParent();
		if (card == null) {
			LogUtils.e(TAG, "updateCardInfoModel: card = null");
			return;
		}

		try {
			// Replaces the card's item list in place: it clears the list, copies in the fetched
			// items, then re-sets the same model and notifies so the view is rebuilt.
			card.getModel().getBody().getItems().clear();
			card.getModel().getBody().getItems().addAll(toRefreshCardModel.getBody().getItems());
			card.setModel(card.getModel());
			card.notifyCardUpdate(); // 刷新视图
			LogUtils.d(TAG, "updateCardInfoModel: card has update");
		} catch (Exception e) {
			LogUtils.e(TAG, "updateCardInfoModel: update card error", e);
		}
	}

	@Override
	public void onCardRefreshed(CardInfoModel model) {
		toRefreshCardModel = model;
		// If there is no animator, or it is idle, the data is applied now; otherwise the swap
		// waits on the animator's end notification.
		if (isViewDetached() || !animView.isAnimRunning()) {
			updateCardInfoModel();//没有开启cute提前更新数据
		} else {
			animView.subscribeAnimEnd();//播放新模板的cute动画
		}
	}

	/**
	 * Applies the stored model; if none is stored yet, updateCardInfoModel only logs and returns.
	 */
	@Override
	public void startAnim() {
		//播放新模板的cute动画
		updateCardInfoModel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the login listener so that login or logout after destruction no longer triggers a
		// fetch.
		LoginCallbackRecorder.getInstance().removeListener(loginCallback);
		LogUtils.d(TAG, "onDestroy: remove login callback");
	}

	@Override
	public void stopAnim() {
		// Without an animator, nothing happens: there is neither animation nor fetch.
		if (animView == null) {
			return;
		}
		animView.startCuteAnim();//播放旧模板的cute动画
		fetchCardInfoModel();
	}

	/**
	 * Remove before add keeps exactly one registration; LoginStateListener equality matches only
	 * this item's own instance for removal.
	 */
	@Override
	public void setAnimator(CuteAnimator animator) {
		animView = animator;
		if (animator != null) {
			LoginCallbackRecorder.getInstance().removeListener(loginCallback);
			LoginCallbackRecorder.getInstance().addListener(loginCallback);
			LogUtils.d(TAG, "setView: add login callback");
		}
	}

	@Override
	public void onCardRefreshFailed(ApiException e) {
		// Clears the stored result so a later startAnim cannot apply stale data, then shows the
		// refresh-error toast.
		toRefreshCardModel = null;
		IQToast.showText(ResUtils.getResource().getString(R.string.refresh_error));
	}

	/**
	 * Both login and logout refetch the card, subject to the in-flight guard in
	 * fetchCardInfoModel.
	 */
	private class LoginStateListener implements LoginCallbackRecorder.LoginCallbackRecorderListener {

		@Override
		public void onLogin(String s) { //登录回调
			//cube重新使用需要更新数据
			LogUtils.d(TAG, "onLogin: to refresh card");
			fetchCardInfoModel();
		}

		@Override
		public void onLogout(String s) { //登出回调
			//cube重新使用需要更新数据
			LogUtils.d(TAG, "onLogout: to refresh card");
			fetchCardInfoModel();
		}

		/**
		 * A LoginStateListener equals only itself, so removeListener with this item's listener
		 * leaves those added by other items in place.
		 */
		@Override
		public boolean equals(Object target) {
			if (target == this) {
				return true;
			}
			if (target == null) {
				return false;
			}
			if (LoginStateListener.class != target.getClass()) {
				return false;
			}
			return false;
		}
	}
}
