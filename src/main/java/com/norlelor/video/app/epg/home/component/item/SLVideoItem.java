/*
 * Video item on a home card that starts, pauses and stops a page-wide player in response to
 * layout, scroll, animation, tab and lifecycle callbacks. The player is reached through
 * SLVideoPlayerHelper.getInstance, keyed by the page that owns the parent card. Every player call
 * therefore needs the item to sit in a card that sits in a page; without one the helper is null
 * and the call does nothing. Start callbacks all go through shouldStartPlayer. Pause and stop
 * callbacks check visibility at most. ItemData supplies the title used in log lines.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.view.View;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.card.SLVideoCard;
import com.norlelor.video.app.epg.home.component.play.SLVideoPlayerHelper;
import com.norlelor.video.app.epg.home.component.video.VideoWindowFocusManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.actionpolicy.Selectable;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

public class SLVideoItem extends BaseVideoItem implements ItemDataProvider {
    /**
     * Set through setData and returned by getData. It may be null, in which case log lines use an
     * empty title.
     */
    private ItemData data;

    /**
     * Title, picture URL and index for one item, with no setters. Instances are built only through
     * createItemData, because the constructor is private.
     */
    public static class ItemData {
        private String imageUrl;
        private int index;
        private String title;

        public String getImageUrl() {
            return this.imageUrl;
        }

        public String getTitle() {
            return this.title;
        }

        public int getIndex() {
            return this.index;
        }

        private ItemData(String title, String imageUrl, int index) {
            this.title = title;
            // The URL is stored already rewritten by PicSizeUtils.getUrlWithSize for the _480_270
            // photo size, so getImageUrl returns the sized address, not the one passed in.
            this.imageUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, imageUrl);
            this.index = index;
        }
    }

    public SLVideoItem() {
        // The log tag is built from this instance and the class label, and every log line below
        // uses it.
        this.tag = LogRecordUtils.buildLogTag(this, "SLVideoItem");
    }

    private void pausePlayerOnUnbind() {
        // Pauses only when the item counts as visible and its Android view is also shown on
        // screen. An item already off screen leaves the shared player alone.
        if (isViewVisible() && isViewShown()) {
            String str = this.tag;
            Object[] objArr = new Object[5];
            objArr[0] = "pausePlayer onUnbind: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            LogUtils.d(str, objArr);
            pausePlayer();
        }
    }

    /**
     * Checks run in order. A hidden view fails silently, an item that is not started logs its
     * state and fails, and an active Selectable policy logs and fails. Only a visible, started,
     * non-scrolling item returns true.
     */
    private boolean shouldStartPlayer() {
        if (!isViewVisible()) {
            return false;
        }
        if (!isStart()) {
            LogUtils.d(this.tag, "shouldStartPlayer: item.state=", Integer.valueOf(getState()));
            return false;
        } else if (!isScrolling()) {
            return true;
        } else {
            LogUtils.d(this.tag, "shouldStartPlayer: isScrolling");
            return false;
        }
    }

    private void startPlayer() {
        SLVideoPlayerHelper playerHelper = getPlayerHelper();
        if (playerHelper != null) {
            // The player is handed this item's Android view, so component must be non-null here.
            // Every caller reaches this only through shouldStartPlayer, whose isViewVisible check
            // returns false for a null component.
            playerHelper.startPlayer(this.component.getAndroidView(), getParent());
        }
    }

    @Override
    public void onItemShow() {
        if (shouldStartPlayer()) {
            startPlayer();
        }
    }

    private void stopPlayer() {
        SLVideoPlayerHelper playerHelper = getPlayerHelper();
        if (playerHelper != null) {
            // Stopping takes only the parent card, unlike starting, so it does not touch the
            // item's view.
            playerHelper.stopPlayer(getParent());
        }
    }

    private boolean isComponentStarted() {
        Page page = getPage();
        // True only when the owning page exists and reports started. handleStop stops the player
        // when this is false.
        return page != null && page.isStart();
    }

    public static ItemData createItemData(String title, String imgUrl, int index) {
        return new ItemData(title, imgUrl, index);
    }

    /**
     * Log suffix naming the parent card's playing album, such as " album[tvQid=… name=…]". It is
     * empty when the parent is not an SLVideoCard or no album is playing.
     */
    private String getAlbumInfo() {
        StringBuilder builder = new StringBuilder();
        Card card = getParent();
        if (card != null && (card instanceof SLVideoCard)) {
            Album album = ((SLVideoCard) card).getPlayingAlbum();
            if (album != null) {
                builder.append(" album[tvQid=");
                builder.append(album.tvQid);
                builder.append(" name=");
                builder.append(album.name);
                builder.append("]");
            }
        }
        return builder.toString();
    }

    /**
     * Same format, built from the card's current album and labelled longAlbum. Only the start-path
     * log lines append it.
     */
    private String getLongAlbumInfo() {
        StringBuilder builder = new StringBuilder();
        Card card = getParent();
        if (card != null && (card instanceof SLVideoCard)) {
            Album album = ((SLVideoCard) card).getCurrentAlbum();
            if (album != null) {
                builder.append(" longAlbum[tvQid=");
                builder.append(album.tvQid);
                builder.append(" name=");
                builder.append(album.name);
                builder.append("]");
            }
        }
        return builder.toString();
    }

    /**
     * Null when the item has no parent card or the card has no page. Every player call checks for
     * this.
     */
    private SLVideoPlayerHelper getPlayerHelper() {
        Page page = getPage();
        if (page != null) {
            return SLVideoPlayerHelper.getInstance(page);
        }
        return null;
    }

    /**
     * Static, so it accepts a null item and returns false for it. The page root is asked whether
     * the item's Android view is a visible child; when the item has no component, null is passed
     * as the view.
     */
    public static boolean isVisibleInRoot(SLVideoItem item) {
        Card card2 = item != null ? item.getParent() : null;
        Page page = card2 != null ? card2.getParent() : null;
        if (page == null || page.getRoot() == null) {
            return false;
        }
        View androidView = null;
        if (item.getComponent() != null) {
            androidView = item.getComponent().getAndroidView();
        }
        return page.getRoot().isChildVisible(androidView, true);
    }

    /**
     * Needs a bound component first, then defers to the item's own visibility check with true
     * passed to isVisible.
     */
    private boolean isViewVisible() {
        if (this.component == null) {
            return false;
        }
        return isItemVisible(this);
    }

    public static boolean isItemVisible(Item item) {
        return item.isVisible(true);
    }

    /**
     * Only the first Selectable among the page's policies decides. If none is found, or there is
     * no page, a warning is logged and scrolling is taken as false, which lets shouldStartPlayer
     * pass.
     */
    private boolean isScrolling() {
        Page page = getPage();
        if (page != null) {
            for (UserActionPolicy policy : page.getUserActionPolicies()) {
                if (policy != null && (policy instanceof Selectable)) {
                    return ((Selectable) policy).isActive();
                }
            }
        }
        LogUtils.w(this.tag, "isScrolling warn : has no actionPolicy instance of IScrollActionPolicy");
        return false;
    }

    /**
     * Unlike isViewVisible, this asks the Android view itself, and View.isShown also requires
     * every ancestor to be visible.
     */
    private boolean isViewShown() {
        ViewProvider viewProvider = this.component;
        if (viewProvider == null) {
            return false;
        }
        return viewProvider.getAndroidView().isShown();
    }

    /**
     * Two independent steps run here. A visible item first pauses the player. Then, if the page is
     * no longer started and the item is visible in the page root, the player is also stopped, so
     * both can happen in one onStop.
     */
    private void handleStop() {
        if (isViewVisible()) {
            String logTag = this.tag;
            Object[] logArgs = new Object[5];
            logArgs[0] = "pausePlayer onStop: mView=";
            logArgs[1] = this.component;
            logArgs[2] = " title=";
            logArgs[3] = this.data != null ? this.data.title : "";
            logArgs[4] = getAlbumInfo();
            LogUtils.d(logTag, logArgs);
            pausePlayer();
        }
        if (!isComponentStarted() && isVisibleInRoot(this)) {
            String logTag = this.tag;
            Object[] logArgs = new Object[5];
            logArgs[0] = "stopPlayer onStop: mView=";
            logArgs[1] = this.component;
            logArgs[2] = " title=";
            logArgs[3] = this.data != null ? this.data.title : "";
            logArgs[4] = getAlbumInfo();
            LogUtils.d(logTag, logArgs);
            stopPlayer();
        }
    }

    private void pausePlayer() {
        SLVideoPlayerHelper playerHelper = getPlayerHelper();
        if (playerHelper != null) {
            // The helper's should-play flag is cleared before pausing, so a pause always leaves
            // the flag false as well as pausing the parent card's player.
            playerHelper.setShouldPlay(false);
            playerHelper.pausePlayer(getParent());
        }
    }

    /**
     * Animation, layout and scroll starts pause the player unconditionally, without the visibility
     * checks that the unbind and stop paths use.
     */
    public void onAnimStart() {
        String str = this.tag;
        Object[] objArr = new Object[5];
        objArr[0] = "pausePlayer onAnimStart: mView=";
        objArr[1] = this.component;
        objArr[2] = " title=";
        objArr[3] = this.data != null ? this.data.title : "";
        objArr[4] = getAlbumInfo();
        LogUtils.d(str, objArr);
        pausePlayer();
    }

    public void onLayoutStart() {
        String str = this.tag;
        Object[] objArr = new Object[5];
        objArr[0] = "pausePlayer onLayoutStart: mView=";
        objArr[1] = this.component;
        objArr[2] = " title=";
        objArr[3] = this.data != null ? this.data.title : "";
        objArr[4] = getAlbumInfo();
        LogUtils.d(str, objArr);
        pausePlayer();
    }

    public void onScrollStart() {
        String str = this.tag;
        Object[] objArr = new Object[5];
        objArr[0] = "pausePlayer onScrollStart: mView=";
        objArr[1] = this.component;
        objArr[2] = " title=";
        objArr[3] = this.data != null ? this.data.title : "";
        objArr[4] = getAlbumInfo();
        LogUtils.d(str, objArr);
        pausePlayer();
    }

    public void setData(ItemData data) {
        this.data = data;
    }

    @Override
    public String getFocusRes() {
        return CardFocusHelper.FOCUS_HOME_V3;
    }

    /**
     * The start callbacks from here on share one pattern. Only when shouldStartPlayer passes do
     * they log the playing and current albums and start the player.
     */
    public void onAnimFinished() {
        if (shouldStartPlayer()) {
            String str = this.tag;
            Object[] objArr = new Object[6];
            objArr[0] = "startPlayer onAnimFinished: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            objArr[5] = getLongAlbumInfo();
            LogUtils.d(str, objArr);
            startPlayer();
        }
    }

    public void onCardStart() {
        if (shouldStartPlayer()) {
            String str = this.tag;
            Object[] objArr = new Object[6];
            objArr[0] = "startPlayer onCardStart: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            objArr[5] = getLongAlbumInfo();
            LogUtils.d(str, objArr);
            startPlayer();
        }
    }

    public void onFirstLayout() {
        if (shouldStartPlayer()) {
            String str = this.tag;
            Object[] objArr = new Object[6];
            objArr[0] = "startPlayer onFirstLayout: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            objArr[5] = getLongAlbumInfo();
            LogUtils.d(str, objArr);
            startPlayer();
        }
    }

    public void onLayoutFinished() {
        if (shouldStartPlayer()) {
            String str = this.tag;
            Object[] objArr = new Object[6];
            objArr[0] = "startPlayer onLayoutFinished: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            objArr[5] = getLongAlbumInfo();
            LogUtils.d(str, objArr);
            startPlayer();
        }
    }

    public void onScrollStop() {
        if (shouldStartPlayer()) {
            String str = this.tag;
            Object[] objArr = new Object[6];
            objArr[0] = "startPlayer onScrollStop: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            objArr[5] = getLongAlbumInfo();
            LogUtils.d(str, objArr);
            startPlayer();
        }
    }

    public void onTabIn() {
        if (shouldStartPlayer()) {
            String str = this.tag;
            Object[] objArr = new Object[6];
            objArr[0] = "startPlayer onTabInImmediately: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            objArr[5] = getLongAlbumInfo();
            LogUtils.d(str, objArr);
            startPlayer();
        }
    }

    /**
     * Stops rather than pauses when the tab leaves. It resets the page's VideoWindowFocusManager
     * even when the view is not visible, as long as a page exists.
     */
    public void onTabOut() {
        if (isViewVisible()) {
            String str = this.tag;
            Object[] objArr = new Object[5];
            objArr[0] = "stopPlayer onTabOutImmediately: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            LogUtils.d(str, objArr);
            stopPlayer();
        }
        Page page = getPage();
        if (page != null) {
            VideoWindowFocusManager.getInstance(page).reset();
        }
    }

    @Override
    public void onUnbind2() {
        pausePlayerOnUnbind();
    }

    @Override
    public ItemData getData() {
        return this.data;
    }

    @Override
    public void release() {
    }

    /**
     * The page is the parent card's parent; the result is null when the item is in no card.
     */
    public Page getPage() {
        Card card = getParent();
        if (card != null) {
            return card.getParent();
        }
        return null;
    }

    @Override
    protected void onPause() {
        LogUtils.d(this.tag, "onPause");
        // Pausing the item stops the player outright when the view is visible, unlike the
        // animation and scroll paths, which only pause it.
        if (isViewVisible()) {
            String str = this.tag;
            Object[] objArr = new Object[5];
            objArr[0] = "stopPlayer onPause: mView=";
            objArr[1] = this.component;
            objArr[2] = " title=";
            objArr[3] = this.data != null ? this.data.title : "";
            objArr[4] = getAlbumInfo();
            LogUtils.d(str, objArr);
            stopPlayer();
        }
    }

    /**
     * Starting the item only logs. Playback begins through the start callbacks such as onCardStart
     * or onItemShow.
     */
    @Override
    protected void onStart() {
        String str = this.tag;
        Object[] objArr = new Object[5];
        objArr[0] = "onStart: mView=";
        objArr[1] = this.component;
        objArr[2] = " title=";
        objArr[3] = this.data != null ? this.data.title : "";
        objArr[4] = getAlbumInfo();
        LogUtils.d(str, objArr);
    }

    @Override
    protected void onStop() {
        String str = this.tag;
        Object[] objArr = new Object[5];
        objArr[0] = "onStop: mView=";
        objArr[1] = this.component;
        objArr[2] = " title=";
        objArr[3] = this.data != null ? this.data.title : "";
        objArr[4] = getAlbumInfo();
        LogUtils.d(str, objArr);
        handleStop();
    }
}
