/*
 * A channel list item that forwards channel picks to its sibling live item and to its bound
 * ChannelPlayCallback. bindView supplies the context and the callback, and the item counts as
 * ready only while both are set. The key listener is registered when a ready item is shown or its
 * activity resumes, and removed on unbind or on detach. onViewBind registers the item for activity
 * lifecycle events and releaseData removes it; activity destruction is passed on to the callback.
 */
package com.norlelor.video.app.epg.opr.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.common.key.KeyEventDispatcher;
import com.norlelor.video.lib.share.common.key.KeyEventListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

public class NChannelItem extends FlaggableItem implements ChannelPresenter, KeyEventListener, IActivityLifeCycle {
    private ChannelPlayCallback callback;
    private Context context;
    private String logTag = "Live/NChannelItem";

    public NChannelItem() {
        // Suffix the tag with the instance hash so log lines of several items can be told apart
        this.logTag = this.logTag + "@" + Integer.toHexString(hashCode());
        Log.i(this.logTag, "create NChannelItem");
    }

    /**
     * The isRegistered check lets both show and resume call this without registering twice.
     */
    private void registerKeyListener() {
        if (!KeyEventDispatcher.getInstance().isRegistered(this)) {
            KeyEventDispatcher.getInstance().register(this);
        }
    }

    private void unregisterKeyListener() {
        if (KeyEventDispatcher.getInstance().isRegistered(this)) {
            KeyEventDispatcher.getInstance().unregister(this);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onChannelSelected(LiveChannelModel channelModel) {
        // Requires the parent to hold an NLiveItem at index 1; any other type there throws
        // ClassCastException.
        NLiveItem parent = (NLiveItem) getParent().getItem(1);
        parent.switchVideo(channelModel);
        // The callback is updated after the video switch. Without a bound callback, only the
        // switch happens.
        applyPlayItemStatus(channelModel);
    }

    @Override
    public void bindView(Context context, ChannelPlayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onViewShow() {
        if (isReady()) {
            registerKeyListener();
        }
    }

    @Override
    public void unbindView() {
        LogUtils.d(this.logTag, "onUnBind");
        // This must run before the fields are cleared below, because isReady reads them and would
        // otherwise leave the listener registered.
        if (isReady()) {
            unregisterKeyListener();
        }
        this.context = null;
        this.callback = null;
    }

    @Override
    public void releaseData() {
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    @Override
    public void onViewBind() {
        ActivityLifeCycleDispatcher.get().register(this);
    }

    /**
     * Uses the parent model's name, and falls back to its title when the name is null or empty.
     */
    @Override
    public String getLiveId() {
        String id = getParent().getModel().getName();
        if (TextUtils.isEmpty(id)) {
            return getParent().getModel().getTitle();
        }
        return id;
    }

    @Override
    public void onActivityDestroy() {
        if (this.callback != null) {
            this.callback.onActivityDestroy();
        }
    }

    @Override
    public void onActivityResume() {
        if (isReady()) {
            registerKeyListener();
        }
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
    }

    /**
     * Only a ready item unregisters here, which matches the condition used when registering.
     */
    @Override
    public void onDetachedFromWindow() {
        if (isReady()) {
            unregisterKeyListener();
        }
    }

    @Override
    public int getType() {
        return 2023;
    }

    @Override
    public void openAllChannels() {
        ((NLiveItem) getParent().getItem(1)).showAllChannels();
    }

    /**
     * True only while bindView has supplied a non-null context and callback and unbindView has not
     * cleared them.
     */
    public boolean isReady() {
        return this.context != null && this.callback != null;
    }

    public void applyPlayItemStatus(LiveChannelModel channelModel) {
        if (this.callback != null) {
            this.callback.setPlayItemStatus(channelModel);
        }
    }

    /**
     * Package-private. Asks the callback to stop playback, and does nothing when no callback is
     * bound.
     */
    void stopPlay() {
        if (this.callback != null) {
            this.callback.onStopPlay();
        }
    }

    @Override
    public FlaggableItem getItem2() {
        return this;
    }
}
