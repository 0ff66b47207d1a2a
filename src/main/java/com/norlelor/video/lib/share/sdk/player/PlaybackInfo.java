/*
 * Describes one tip through its TipAttributes, a duration, a PanelListener callback, text content,
 * TipContent parameters and a TipButtonInfo. It also holds a related bitstream, the current and
 * next IVideo, marketing data, a tag and a label. The constructor takes the three values every tip
 * has, and most setters return this, so the rest is added in one chain. It is the type
 * TipShowListener.handleTip takes. Its toString reads the attributes, duration, callback and
 * content.
 */
package com.norlelor.video.lib.share.sdk.player;

import android.widget.RelativeLayout;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.lib.share.sdk.player.ui.PanelListener;

public class PlaybackInfo {
    private ILevelBitStream bitStream;
    private CharSequence content;
    private TipContent params;
    private long time;
    private TipAttributes attributes;
    private String tag;
    private TipButtonInfo config;
    private PanelListener callback;
    private int duration;
    private int order;
    private int displayPosition;
    private RelativeLayout view;
    private IVideo nextVideo;
    private IVideo video;
    private boolean dismissable;
    private InteractiveMarketingData marketingData;
    private String label;

    /**
     * The attributes may be null; toString copes with that by printing null for the type and the
     * two attribute switches.
     */
    public PlaybackInfo(TipAttributes attributes, int duration, PanelListener runnable) {
        // displayPosition and order start at -1 rather than Java's default 0, and nothing in this
        // class assigns them afterwards.
        this.displayPosition = -1;
        this.order = -1;
        this.attributes = attributes;
        this.duration = duration;
        this.callback = runnable;
    }

    public PlaybackInfo setNextVideo(IVideo nextVideo) {
        this.nextVideo = nextVideo;
        return this;
    }

    /**
     * Unlike most setters here, setDuration returns void, so it cannot sit inside a builder chain
     * and must be called as its own statement.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public PlaybackInfo setVideo(IVideo video) {
        this.video = video;
        return this;
    }

    public int getDisplayPosition() {
        return this.displayPosition;
    }

    public RelativeLayout getView() {
        return this.view;
    }

    public long getTime() {
        return this.time;
    }

    public ILevelBitStream getBitStream() {
        return this.bitStream;
    }

    public String getTag() {
        return this.tag;
    }

    public TipButtonInfo getConfig() {
        return this.config;
    }

    public PanelListener getCallback() {
        return this.callback;
    }

    /**
     * Returns content only when StringUtils.isEmpty says it is not empty; any other case yields
     * null, so callers should test the result for null rather than for length.
     */
    public CharSequence getContent() {
        if (!StringUtils.isEmpty(this.content)) {
            return this.content;
        } else {
            return null;
        }
    }

    public TipContent getParams() {
        return this.params;
    }

    public int getOrder() {
        return this.order;
    }

    public boolean isDismissable() {
        return this.dismissable;
    }

    public InteractiveMarketingData getMarketingData() {
        return this.marketingData;
    }

    public String getLabel() {
        return this.label;
    }

    public IVideo getNextVideo() {
        return this.nextVideo;
    }

    public int getDuration() {
        return this.duration;
    }

    public TipAttributes getAttributes() {
        return this.attributes;
    }

    public IVideo getVideo() {
        return this.video;
    }

    /**
     * Returns void like setDuration, so it is not chainable.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public PlaybackInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PlaybackInfo setConfig(TipButtonInfo config) {
        this.config = config;
        return this;
    }

    public PlaybackInfo setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public PlaybackInfo setBitStream(ILevelBitStream bitStream) {
        this.bitStream = bitStream;
        return this;
    }

    public PlaybackInfo setParams(TipContent params) {
        this.params = params;
        return this;
    }

    public PlaybackInfo setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
        return this;
    }

    public PlaybackInfo setMarketingData(InteractiveMarketingData data) {
        this.marketingData = data;
        return this;
    }

    public PlaybackInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Each attribute-derived value falls back to the literal null when attributes is null. For
     * example, a tip built with null attributes and duration 3000 prints type:null, duration:3000,
     * isSupportPersistent:null and isSupportInterrupt:null. The callback is printed under the
     * label runnable.
     */
    public String toString() {
        return "Tip@" + Integer.toHexString(this.hashCode()) + "{" + ", type:" + (this.attributes == null ? null : this.attributes.getType()) + ", duration:" + this.duration + ", runnable:" + this.callback + ", isSupportPersistent:" + (this.attributes == null ? null : this.attributes.isSupportPersistent()) + ", isSupportInterrupt:" + (this.attributes == null ? null : this.attributes.isSupportInterrupt()) + ", mContent:" + this.content + "}";
    }
}
