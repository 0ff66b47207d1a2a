/*
 * Tracks up to two card slots per page, at positions 0 and 1, and re-sends their cached card
 * models to the loader as update events. Slot info lives in two sparse arrays, keys and cacheKeys,
 * and resume copies every cacheKeys entry into keys. A click event on the data bus calls pause,
 * which sets pending, and the next refresh then pushes slots 0 and 1 and clears the flag. Without
 * a prior pause or click, refresh sends nothing. Pages with force refresh also push slot 0 at once
 * on login and logout, and release drops both bus and login registrations.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.cache.CardCacheManager;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.refresh.CardInfo;

public class CardRefreshManagerImpl implements PageViewController {
    private static final String TAG = "RefreshCardManager";
    /**
     * Slots read first by the refresh methods, keyed by slot position.
     */
    private SparseArray<CardInfo> keys;
    /**
     * Fallback slots, filled by addRefreshListener and read when keys has no entry for a position.
     */
    private SparseArray<CardInfo> cacheKeys;
    /**
     * Set by pause, read and cleared by refresh; it decides whether refresh sends anything.
     */
    private boolean pending;
    private UikitLoaderSetting pageData;
    private UikitLoader cardCallback;
    private LoginListener loginListener;
    private ClickObserver clickObserver;

    public CardRefreshManagerImpl(UikitLoaderSetting pageData, @NonNull UikitLoader cardCallback) {
        this.pageData = pageData;
        this.cardCallback = cardCallback;
        this.keys = new SparseArray(2);
        this.cacheKeys = new SparseArray(2);
        // Only force-refresh pages react to login and logout by resending slot 0.
        if (this.pageData.isForceRefresh()) {
            this.loginListener = new LoginListener();
            LoginCallbackRecorder.getInstance().addListener(this.loginListener);
        }

        this.clickObserver = new ClickObserver();
        // Any value posted under this event name pauses the manager, arming the next refresh.
        ExtendDataBus.getInstance().register("click_guess_like_card", this.clickObserver);
    }

    @Override
    public void addRefreshListener(int index, CardInfo key) {
        LogUtils.i(TAG, new Object[]{"add cache key, ", index, ", ", key});
        // If release has nulled the array, it is rebuilt so a later add is still recorded; a
        // second add at the same index replaces the first.
        if (this.cacheKeys != null) {
            this.cacheKeys.put(index, key);
        } else {
            this.cacheKeys = new SparseArray(2);
            this.cacheKeys.put(index, key);
        }

    }

    @Override
    public void removeRefreshListener(int index, CardInfo key) {
        LogUtils.i(TAG, new Object[]{"add key, ", index, ", ", key});
        if (this.keys != null) {
            this.keys.put(index, key);
        } else {
            this.keys = new SparseArray(2);
            this.keys.put(index, key);
        }

    }

    @Override
    public void pause() {
        this.pending = true;
    }

    @Override
    public void resume() {
        // Copies by key, so a slot in cacheKeys overwrites the same slot in keys while slots only
        // in keys stay. Example: cacheKeys {0:A} and keys {1:B} give keys {0:A, 1:B}.
        if (this.cacheKeys != null && this.keys != null) {
            for(int i = 0; i < this.cacheKeys.size(); ++i) {
                int key = this.cacheKeys.keyAt(i);
                CardInfo value = this.cacheKeys.get(key);
                this.keys.put(key, value);
                LogUtils.d(TAG, new Object[]{"key, ", key, ", ", value});
            }
        }

    }

    @Override
    public void refresh() {
        // Both slots are sent only when a pause came first; the flag is cleared either way, so a
        // second refresh in a row sends nothing.
        if (this.pending && this.keys != null) {
            this.refreshFirstCard();
            this.refreshSecondCard();
        }

        this.pending = false;
    }

    private void refreshFirstCard() {
        // Slot 0 from keys wins over slot 0 from cacheKeys.
        CardInfo key = this.keys.get(0, null);
        if (key == null) {
            key = this.cacheKeys.get(0, null);
        }

        LogUtils.i(TAG, new Object[]{"refresh card, ", key});
        if (key != null) {
            // Only a card already held by the cache manager is sent; a cache miss sends nothing.
            CardInfoModel cardFromCache = CardCacheManager.getInstance().getCard(2, key.pageId, key.index, key.cardId, key.engineId);
            LogUtils.i(TAG, new Object[]{"find cache card,", cardFromCache});
            // pageData is null after release, so a call that arrives after release sends nothing
            // here.
            if (cardFromCache != null && this.pageData != null) {
                CardUpdateMessage message = new CardUpdateMessage();
                message.pageVersion = this.pageData.getPageVersion();
                message.pageId = this.pageData.getPageId();
                message.type = 102;
                message.card = cardFromCache;
                message.cardId = cardFromCache.getId();
                this.cardCallback.sendEvent(message, false);
            }
        }

    }

    /**
     * Same lookup as slot 0, applied to slot 1, but the message carries a different type and no
     * cardId is set.
     */
    private void refreshSecondCard() {
        CardInfo key = this.keys.get(1, null);
        if (key == null) {
            key = this.cacheKeys.get(1, null);
        }

        if (key != null) {
            CardInfoModel cardFromCache = CardCacheManager.getInstance().getCard(2, key.pageId, key.index, key.cardId, key.engineId);
            if (cardFromCache != null && this.pageData != null) {
                CardUpdateMessage message = new CardUpdateMessage();
                message.pageVersion = this.pageData.getPageVersion();
                message.pageId = this.pageData.getPageId();
                message.type = 103;
                message.card = cardFromCache;
                this.cardCallback.sendEvent(message, false);
            }
        }

    }

    @Override
    public void recycle() {
        LogUtils.d(TAG, "recycle");
        // Empties both arrays but keeps them and both registrations, so the manager stays usable,
        // unlike after release.
        if (this.keys != null) {
            this.keys.clear();
        }

        if (this.cacheKeys != null) {
            this.cacheKeys.clear();
        }

    }

    @Override
    public void release() {
        // LoginCallbackRecorder.removeListener is called only when a listener was registered in the
        // constructor.
        if (this.loginListener != null) {
            LoginCallbackRecorder.getInstance().removeListener(this.loginListener);
        }

        if (this.clickObserver != null) {
            ExtendDataBus.getInstance().unRegister("click_guess_like_card", this.clickObserver);
            this.clickObserver = null;
        }

        this.loginListener = null;
        // With pageData null, any later refresh skips the send, since sending requires non-null
        // pageData.
        this.pageData = null;
        if (this.keys != null) {
            this.keys.clear();
            this.keys = null;
        }

        if (this.cacheKeys != null) {
            this.cacheKeys.clear();
            this.cacheKeys = null;
        }

    }

    /**
     * Runs from the bus callback; it only arms the next refresh and sends nothing itself.
     */
    private class ClickObserver implements IDataBus.Observer<String> {
        private ClickObserver() {
        }

        @Override
        public void update(String data) {
            LogUtils.i(TAG, "receive click event");
            CardRefreshManagerImpl.this.pause();
        }
    }

    private class LoginListener implements LoginCallbackRecorder.LoginCallbackRecorderListener {
        private LoginListener() {
        }

        @Override
        public void onLogin(String deviceId) {
            this.refreshCard();
        }

        @Override
        public void onLogout(String deviceId) {
            this.refreshCard();
        }

        /**
         * Login changes resend only slot 0, right away and without checking pending.
         */
        private void refreshCard() {
            if (CardRefreshManagerImpl.this.keys != null) {
                CardRefreshManagerImpl.this.refreshFirstCard();
            }

        }
    }
}
