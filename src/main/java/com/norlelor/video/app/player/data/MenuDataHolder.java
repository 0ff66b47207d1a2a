/*
 * Carries the state the menu builders read: the overlay context, the playing video, full-screen
 * and play-rate flags, three style configurations from CommonUIStyle, and an insertion-ordered map
 * of content holders keyed by integer. Values are set through setters after construction, and
 * setVideo and setOverlayContext return the holder so calls can be chained.
 */
package com.norlelor.video.app.player.data;

import com.norlelor.video.app.player.ui.config.CommonUIStyle;
import com.norlelor.video.app.player.ui.overlay.contents.ContentHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerFeatures;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.app.player.ui.config.PlayerUiConfig;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.LinkedHashMap;

/**
 * 
 * 用于管理选单类型的需要创建的界面的配置以及数据
 * 
 */
public class MenuDataHolder {
    private OverlayContext overlayContext;
    private IVideo video;
    private boolean fullScreen;
    /** Whether the playing video supports a play rate other than 1x (the menu's speed row). */
    private boolean rateSupported;
    /**
     * All three configs are read from the CommonUIStyle singleton once, when the holder is built;
     * later changes to what the singleton returns are not picked up.
     */
    private PlayerParams primaryConfig = CommonUIStyle.getInstance().getPrimaryConfig();
    private PlayerUiConfig secondaryConfig = CommonUIStyle.getInstance().getSecondaryConfig();
    private PlayerFeatures tertiaryConfig = CommonUIStyle.getInstance().getTertiaryConfig();

    /**
     * Returns the map itself, so entries a caller adds are seen by everyone holding it; iteration
     * follows insertion order.
     */
    public LinkedHashMap<Integer, ContentHolder> getContentsMap() {
        return contentsMap;
    }

    public PlayerUiConfig getSecondaryConfig() {
        return this.secondaryConfig;
    }

    public PlayerFeatures getTertiaryConfig() {
        return this.tertiaryConfig;
    }

    public OverlayContext getOverlayContext() {
        return overlayContext;
    }

    public IVideo getVideo() {
        return video;
    }

    /**
     * Null until setOverlayContext has been called with a non-null context.
     */
    public VideoDataModel getVideoDataModel() {
        if (overlayContext != null) {
            return overlayContext.getDataModel(VideoDataModel.class);
        } else {
            return null;
        }
    }

    public PlayerParams getPrimaryConfig() {
        return this.primaryConfig;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setContentsMap(LinkedHashMap<Integer, ContentHolder> contentsMap) {
        this.contentsMap = contentsMap;
    }

    /**
     * Initialised at construction despite its position, so getContentsMap returns null only if
     * setContentsMap was given null.
     */
    private LinkedHashMap<Integer, ContentHolder> contentsMap = new LinkedHashMap<Integer, ContentHolder>();

    public MenuDataHolder() {
        final String tag = "ContentsCreatorParams@" + Integer.toHexString(hashCode());
    }

    public boolean isRateSupported() {
        return rateSupported;
    }

    public void setRateSupported(boolean rateSupported) {
        this.rateSupported = rateSupported;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public MenuDataHolder setVideo(IVideo video) {
        this.video = video;
        return this;
    }

    public MenuDataHolder setOverlayContext(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        return this;
    }
}
