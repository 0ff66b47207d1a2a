package com.norlelor.danmaku.danmaku.model.android;

import android.content.Context;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.PlayerStateProvider;
import com.norlelor.danmaku.danmaku.model.android.displayer.AndroidDisplayer;
import com.norlelor.danmaku.parser.base.DanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings and shared objects of one danmaku player: factory, parser, displayer and timer.
 */
public class DanmakuContext {
    public final DanmakuFactory danmakuFactory = new DanmakuFactory();
    public int globalFlags;
    public long duration = DanmakuFactory.COMMON_DANMAKU_DURATION;
    private DanmakuParser parser;
    private final AndroidDisplayer displayer = new AndroidDisplayer();
    private final DanmakuTimer timer = new DanmakuTimer();

    /**
     * The application context, set by the presenter for the renderers' bitmaps and text.
     */
    public static Context appContext;
    public static final int MAX_ALPHA = 255;

    public int alpha = MAX_ALPHA;
    public int textSize = 16;
    public float scrollSpeedFactor = 1f;
    /**
     * The speed factor that the bullet engine runs at its normal speed.
     */
    public float baseScrollSpeed = 1f;
    public int fixedColor;
    public boolean colorFixed;
    public boolean blockImageEmoji;
    public boolean blockFixed;
    public boolean blockScrolling;
    public boolean blockSystem;
    private final List<String> blockKeywords = new ArrayList<>();
    private final Map<Integer, Integer> maxLines = new HashMap<>();
    private TextRenderer textRenderer;
    private int playerWidth;
    private int playerHeight;
    private BulletConfig bulletConfig;
    private PlayerStateProvider playerStateProvider;
    private DanmakuExtra danmakuExtra;
    public int minTextSize;
    public int maxTextSize;
    /**
     * Counts the changes to the settings; renderers compare it to re-measure their danmakus.
     */
    public int configVersion;
    public final DanmakuFilters filters = new DanmakuFilters();
    public final GlobalFlagValues flagValues = new GlobalFlagValues();
    private final List<ConfigChangedCallback> configChangedCallbacks = new CopyOnWriteArrayList<>();

    /**
     * The settings that a renderer is told of when they change.
     */
    public enum DanmakuConfigTag {
        TEXTSIZE, SCROLL_SPEED_FACTOR, MAXIMUN_LINES
    }

    public interface ConfigChangedCallback {
        boolean onDanmakuConfigChanged(DanmakuContext config, DanmakuConfigTag tag, Object... values);
    }

    /**
     * Flags that change for all danmakus at once: a danmaku whose shownFlag differs from
     * shownFlag is reported shown again.
     */
    public static class GlobalFlagValues {
        public int shownFlag;

        public void updateShownFlag() {
            shownFlag++;
        }
    }

    /**
     * Runs the context's blocking settings over a danmaku and records the verdict in its
     * filterLevel; a danmaku of level 1 is always shown.
     */
    public static class DanmakuFilters {
        public void filter(BaseDanmaku danmaku, int index, int totalCount, DanmakuTimer timer, boolean fromCache, DanmakuContext config) {
            if (danmaku.filterLevel != 1) {
                danmaku.filterLevel = config.isBlocked(danmaku) ? 2 : 0;
            }
            danmaku.setFilterPassed(true);
        }
    }

    public void registerConfigChangedCallback(ConfigChangedCallback callback) {
        configChangedCallbacks.add(callback);
    }

    public void unregisterConfigChangedCallback(ConfigChangedCallback callback) {
        configChangedCallbacks.remove(callback);
    }

    private void notifyConfigChanged(DanmakuConfigTag tag, Object... values) {
        for (ConfigChangedCallback callback : configChangedCallbacks) {
            callback.onDanmakuConfigChanged(this, tag, values);
        }
    }

    /**
     * Where the bullet engine finds its resources; with none, views draw without the engine.
     */
    public static class BulletConfig {
        private final String resPackage;
        private final String resSubPath;

        public BulletConfig(String resPackage, String resSubPath) {
            this.resPackage = resPackage;
            this.resSubPath = resSubPath;
        }

        public String getResPackage() {
            return resPackage;
        }

        public String getResSubPath() {
            return resSubPath;
        }
    }

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuParser getParser() {
        return parser;
    }

    public void setParser(DanmakuParser parser) {
        this.parser = parser;
    }

    public AndroidDisplayer getDisplayer() {
        return displayer;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }

    public int getMaxAlpha() {
        return MAX_ALPHA;
    }

    /**
     * percent is 0..1 of full opacity.
     */
    public void setTransparency(float percent) {
        alpha = (int) (percent * MAX_ALPHA);
        configVersion++;
    }

    /**
     * The text size and the height of a track that it takes.
     */
    public void setTextSize(int textSize, float trackHeight) {
        this.textSize = textSize;
        displayer.setTrackHeight(trackHeight);
        configVersion++;
        notifyConfigChanged(DanmakuConfigTag.TEXTSIZE, textSize, trackHeight);
    }

    /**
     * The smallest and largest text size, in pixels, that the danmakus are drawn in.
     */
    public void setTextSizeRange(int minTextSize, int maxTextSize) {
        this.minTextSize = minTextSize;
        this.maxTextSize = maxTextSize;
        configVersion++;
    }

    public void setDanmakuExtra(DanmakuExtra danmakuExtra) {
        this.danmakuExtra = danmakuExtra;
    }

    public void setPlayerStateProvider(PlayerStateProvider playerStateProvider) {
        this.playerStateProvider = playerStateProvider;
    }

    public PlayerStateProvider getPlayerStateProvider() {
        return playerStateProvider;
    }

    public void setMaxLines(Map<Integer, Integer> maxLinesPair) {
        maxLines.clear();
        if (maxLinesPair != null) {
            maxLines.putAll(maxLinesPair);
        }
        configVersion++;
        notifyConfigChanged(DanmakuConfigTag.MAXIMUN_LINES, maxLinesPair);
    }

    /**
     * The track limit of the scrolling danmakus (type 1), or -1 for none.
     */
    public int getMaxLines() {
        return getMaxLines(1);
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    /**
     * The number of tracks that danmakus of the type may take, or -1 for no limit.
     */
    public int getMaxLines(int type) {
        Integer lines = maxLines.get(type);
        return lines == null ? -1 : lines;
    }

    /**
     * factor 1 is the normal speed; speed is the setting's level.
     */
    public void setScrollSpeedFactor(float factor, int speed) {
        if (factor > 0) {
            scrollSpeedFactor = factor;
        }
        configVersion++;
        notifyConfigChanged(DanmakuConfigTag.SCROLL_SPEED_FACTOR, factor, speed);
    }

    public void setFixedColor(int color) {
        fixedColor = color;
        colorFixed = true;
        configVersion++;
    }

    public void clearFixedColor() {
        colorFixed = false;
        configVersion++;
    }

    public void setBlockImageEmoji(boolean block) {
        blockImageEmoji = block;
    }

    public void setBlockKeywords(List<String> keywords) {
        blockKeywords.clear();
        blockKeywords.addAll(keywords);
    }

    public void setBlockFixed(boolean block) {
        blockFixed = block;
    }

    public void setBlockScrolling(boolean block) {
        blockScrolling = block;
    }

    public void setBlockSystem(boolean block) {
        blockSystem = block;
    }

    /**
     * Makes the renderers apply the changed settings.
     */
    public void notifyConfigChanged() {
        configVersion++;
    }

    /**
     * Makes the renderers measure the danmakus again, as their images may now show.
     */
    public void requestRemeasure() {
        configVersion++;
    }

    /**
     * Makes the renderers draw the danmakus anew.
     */
    public void requestRedraw() {
        configVersion++;
    }

    /**
     * True when the settings keep the danmaku off the screen: a type blocked for all players, a blocked kind (scrolling type 1,
     * fixed types 4 and 5) or a blocked keyword in its text.
     */
    public boolean isBlocked(BaseDanmaku danmaku) {
        int type = danmaku.getType();
        if (com.norlelor.danmaku.core.type.DanmakuTypes.isBlockedType(type)) {
            return true;
        }
        if (blockScrolling && type == 1 || blockFixed && (type == 4 || type == 5)) {
            return true;
        }
        if (danmaku.text != null) {
            String text = danmaku.text.toString();
            for (String keyword : blockKeywords) {
                if (!keyword.isEmpty() && text.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setTextRenderer(TextRenderer renderer, TextRenderer.Proxy proxy) {
        textRenderer = renderer;
        if (renderer != null) {
            renderer.setProxy(proxy);
        }
    }

    public TextRenderer getTextRenderer() {
        return textRenderer;
    }

    public void setPlayerSize(int width, int height) {
        playerWidth = width;
        playerHeight = height;
    }

    public int getPlayerWidth() {
        return playerWidth;
    }

    public int getPlayerHeight() {
        return playerHeight;
    }

    public BulletConfig getBulletConfig() {
        return bulletConfig;
    }

    public void setBulletConfig(BulletConfig bulletConfig) {
        this.bulletConfig = bulletConfig;
    }

    /**
     * Drops what the context holds once its player is released.
     */
    public void release() {
        textRenderer = null;
        parser = null;
    }
}
