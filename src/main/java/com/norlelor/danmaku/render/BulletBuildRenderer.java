/*
 * Turns danmaku into RawBullet records for a BulletEngine, doing the building work on a dedicated
 * HandlerThread. Each draw request posts dispatchVisibleDanmakus to that thread. It takes the
 * danmakus whose show time lies between the last processed player time and the current playback
 * time, filters them, caps top, bottom and scrolling counts at the configured maximum lines over
 * two passes, and submits the rest. submitDanmaku turns a danmaku and its parent into bullets
 * through createRawBullet, which builds inline image tags, colors, spans and backgrounds for each
 * kind. lastPlayerTime is shared state that seek, syncTime and every dispatch advance, and
 * removedContentIds carries punchline ids across dispatches until removeAllDanmakus clears it.
 */
package com.norlelor.danmaku.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.norlelor.danmaku.common.type.ContentTypes;
import com.norlelor.danmaku.bullet.BulletBitmaps;
import com.norlelor.danmaku.bullet.BulletEngine;
import com.norlelor.danmaku.bullet.BulletImage;
import com.norlelor.danmaku.bullet.EmojiHelper;
import com.norlelor.danmaku.bullet.FontColorSpan;
import com.norlelor.danmaku.bullet.FontItalicSpan;
import com.norlelor.danmaku.bullet.FontSizeSpan;
import com.norlelor.danmaku.bullet.RawBullet;
import com.norlelor.danmaku.bullet.style.BulletBackgroundSpan;
import com.norlelor.danmaku.bullet.style.BulletStyle;
import com.norlelor.danmaku.controller.renderer.state.RenderingState;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.DanmakuIterator;
import com.norlelor.danmaku.danmaku.model.DanmakuList;
import com.norlelor.danmaku.danmaku.model.DanmakuTimer;
import com.norlelor.danmaku.danmaku.model.DrawRequest;
import com.norlelor.danmaku.danmaku.model.ExtendedDanmaku;
import com.norlelor.danmaku.danmaku.model.MaskDanmakuChecker;
import com.norlelor.danmaku.danmaku.model.PunchlineDanmaku;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.util.DanmakuTypeUtils;
import com.norlelor.danmaku.danmaku.util.DanmakuUtils2;
import com.norlelor.danmaku.log.DisplayUtils2;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class BulletBuildRenderer extends BaseRenderer {
    /**
     * Thread that runs dispatchVisibleDanmakus, so measuring, bitmap decoding and bullet building
     * stay off the caller's thread; it is started in the constructor and quit in onRelease.
     */
    private HandlerThread buildThread;
    /**
     * Handler bound to buildThread's looper; onRelease clears its pending runnables and sets it to
     * null.
     */
    private Handler buildHandler;
    private BulletEngine engine;
    /**
     * Start of the time window for the next dispatch: a pass handles show times in
     * [lastPlayerTime, PlaybackTime.currentTime) and then moves this to the window's end; onSeek
     * and syncTime reset it to the player time.
     */
    private long lastPlayerTime = 0;
    /**
     * Content ids of punchline danmakus that were submitted on their own because no submitted mask
     * danmaku referenced them; the second pass uses these ids to decide whether a bound danmaku
     * shows with its parent, shows its parent alone, or shows without its parent. Only
     * removeAllDanmakus empties it.
     */
    private List<String> removedContentIds = new ArrayList<String>();

    public BulletBuildRenderer(DanmakuTimer timer, DanmakuContext danmakuContext, IRenderer.UpdateListener viewUpdater, BulletEngine engine, DanmakuHandler dispHandler) {
        super(timer, danmakuContext, viewUpdater, dispHandler);
        this.engine = engine;
        // Loads the default avatar through BulletBitmaps up front; the returned image is not kept
        // in this class.
        BulletBitmaps.getDefaultImage(DanmakuContext.appContext, R.drawable.def_avatar);
        // 80 px is the same height cap that prepareImage applies and that the verified-user avatar
        // is scaled to in createRawBullet.
        DanmakuUtils2.setMaxImageHeight(80);
        // In a new instance both fields are still null here, so the thread is always started and
        // the handler always created.
        if (buildThread == null) {
            buildThread = new HandlerThread("Bullet-Building Thread");
            buildThread.start();
        }
        if (buildHandler == null) {
            buildHandler = new Handler(buildThread.getLooper());
        }
    }

    @Override
    public synchronized void addDanmaku(BaseDanmaku danmaku) {
        super.addDanmaku(danmaku);
        if (danmaku != null) {
            danmaku.onAdded();
        }
    }

    @Override
    public synchronized RenderingState onDrawRequest(DrawRequest request) {
        buildHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchVisibleDanmakus();
            }
        });
        return null;
    }

    @Override
    public synchronized void onSeek(long playerTime) {
        super.onSeek(playerTime);
        lastPlayerTime = playerTime;
    }

    @Override
    public void onDisplaySizeChanged() {
        super.onDisplaySizeChanged();
        engine.setDisplayRect(0, 0, displayer.getWidth(), displayer.getHeight());
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (buildHandler != null) {
            buildHandler.removeCallbacksAndMessages(null);
            buildHandler = null;
        }
        if (buildThread != null) {
            buildThread.quit();
            buildThread = null;
        }
    }

    @Override
    public synchronized void syncTime(long fromTime, long playerTime, long toTime) {
        super.syncTime(fromTime, playerTime, toTime);
        lastPlayerTime = playerTime;
    }

    @Override
    protected boolean onConfigChanged(DanmakuContext config, DanmakuContext.DanmakuConfigTag tag, Object[] values) {
        boolean sizeChanged = false;
        if (DanmakuContext.DanmakuConfigTag.TEXTSIZE.equals(tag)) {
            sizeChanged = true;
            int trackHeight = Math.round(displayer.getTrackHeight() / displayer.getLineScale());
            engine.setTrackHeight(trackHeight);
            engine.setFontSize(this.config.textSize);
            // This branch counts tracks by dividing the display height by the unscaled track
            // height, truncated; for example, 1080 / 60 gives 18.
            engine.setTotalTrackCount((int) (displayer.getHeight() / displayer.getTrackHeight()));
        } else if (DanmakuContext.DanmakuConfigTag.SCROLL_SPEED_FACTOR.equals(tag)) {
            sizeChanged = true;
            // The multiplier is the configured factor relative to the base speed; for example, a
            // factor of 1.5 over a base of 1.0 gives 1.5.
            engine.setSpeedMultiplier(this.config.getScrollSpeedFactor() / this.config.baseScrollSpeed);
        } else if (DanmakuContext.DanmakuConfigTag.MAXIMUN_LINES.equals(tag)) {
            sizeChanged = true;
            int trackHeight = Math.round(displayer.getTrackHeight() / displayer.getLineScale());
            // Here the track count uses the rounded height times density instead; for example, 40
            // × 3.0 = 120, so a display 1080 high gives 9 tracks.
            float gapTrackHeight = trackHeight * displayer.getDensity();
            engine.setTrackHeight(trackHeight);
            engine.setTopLines(this.config.getMaxLines());
            engine.setTotalTrackCount((int) (displayer.getHeight() / gapTrackHeight));
        }
        return sizeChanged;
    }

    /**
     * Runs on the build thread and is synchronized with the other locked methods, so the danmaku
     * list and lastPlayerTime do not change during a pass.
     */
    private synchronized void dispatchVisibleDanmakus() {
        // When renderState is 2 the pass ends without moving lastPlayerTime, so the next pass
        // covers a longer window from the same start.
        if (renderState == 2) {
            return;
        }
        // The same holds while the engine has not started: nothing is consumed and the window
        // keeps its start.
        if (engine.isEngineStarted()) {
            // Engine settings are refreshed before any bullet is built, so measurement and speed
            // below use the current track height, font size and scroll factor.
            updateEngineConfig();
            long beginTime = lastPlayerTime;
            long endTime = PlaybackTime.currentTime;
            // The show-time check further down drops anything outside [beginTime, endTime); for
            // example, with begin 10000 and end 10200, a danmaku showing at 10200 waits for a
            // later pass.
            DanmakuList drawItems = danmakus.subList(beginTime, endTime);
            if (drawItems != null) {
                DanmakuIterator itr = drawItems.iterator();
                // The three counters are shared by both passes, so items accepted in the first
                // pass use up room that the second pass would otherwise have.
                int maxLine = config.getMaxLines();
                int dispTopCount = 0, dispBottomCount = 0, dispScrollCount = 0;
                List<String> punchlineRef = new ArrayList<String>();//punchline蹭弹幕中的一方依赖另外一方显示，如果该方没有加入画布，则两者都不做显示
                // Punchline danmakus held back in the first pass; each is submitted after the loop
                // only if no submitted mask danmaku carried its content id.
                List<PunchlineDanmaku> notBindedPunchlineList = new ArrayList<PunchlineDanmaku>();
                while (itr.hasNext()) {
                    BaseDanmaku danmaku = itr.next();
                    // Filtering happens lazily here: a danmaku that has not yet passed the filter
                    // gets its shown flag cleared and then goes through the configured filters,
                    // with the window size as the total count.
                    if (!danmaku.hasPassedFilter()) {
                        if (danmaku instanceof ExtendedDanmaku) {
                            ((ExtendedDanmaku)danmaku).shown = false;
                        }
                        config.filters.filter(danmaku, 0, drawItems.size(), null, false, config);
                    }
                    // The parent danmaku gets the same treatment, so the filterLevel checks on the
                    // parent below see a filtered value.
                    if (danmaku.getParentDanmaku() != null && !danmaku.getParentDanmaku().hasPassedFilter()) {
                        BaseDanmaku child = danmaku.getParentDanmaku();
                        if (child instanceof ExtendedDanmaku) {
                            ((ExtendedDanmaku)child).shown = false;
                        }
                        config.filters.filter(child, 0, drawItems.size(), null, false, config);
                    }

                    if (danmaku.getShowTime() < beginTime || danmaku.getShowTime() >= endTime) {
                        // 超出时间范围
                        itr.remove();
                        continue;
                    }
                    // A danmaku sent by the user at filter level 0, or bound to a parent that is,
                    // leaves the pass and is never submitted here.
                    boolean isMyDanmaku = danmaku.filterLevel == 0 && danmaku.isSentByMe();
                    boolean isBindMyDanmaku = danmaku.getParentDanmaku() != null && danmaku.getParentDanmaku().filterLevel == 0 && danmaku.getParentDanmaku().isSentByMe();
                    if (isMyDanmaku || isBindMyDanmaku) {
                        itr.remove();
                        continue;
                    }
                    // System and punchline danmakus already marked shown are removed, so they are
                    // not built a second time.
                    if (DanmakuTypeUtils.isSystemDanmaku(danmaku) && ((ExtendedDanmaku)danmaku).shown) {
                        itr.remove();
                        continue;
                    }
                    if (DanmakuTypeUtils.isPunchlineDanmaku(danmaku) && ((PunchlineDanmaku)danmaku).shown) {
                        itr.remove();
                        continue;
                    }
                    // The first pass accepts only danmakus at filter level 1, punchlines, type 8,
                    // mask danmakus and danmakus whose parent is a mask. Each accepted one counts
                    // against the limit for its type; for example, with maxLine 3 the fourth
                    // type-5 item is skipped.
                    int priority = danmaku.getType();
                    if (danmaku.filterLevel == 1
                            || DanmakuTypeUtils.isPunchlineDanmaku(danmaku)
                            || priority == 8
                            || MaskDanmakuChecker.isMaskDanmaku(danmaku)
                            || (danmaku.getParentDanmaku() != null && MaskDanmakuChecker.isMaskDanmaku(danmaku.getParentDanmaku()))) {
                        //底部和上部弹幕超出行数不绘制
                        if (priority == 5) {//顶部
                            dispTopCount++;
                            if (dispTopCount > maxLine) {
                                // An item over the limit stays in drawItems, because the continue
                                // comes before the removal below; the second pass sees it again
                                // with the counter already past the limit.
                                continue;
                            }
                        } else if (priority == 4) {//底部
                            dispBottomCount++;
                            if (dispBottomCount > maxLine) {
                                continue;
                            }
                        } else {//滚动
                            dispScrollCount++;
                            if (dispScrollCount > maxLine) {
                                continue;
                            }
                        }
                    } else {
                        continue;//其余弹幕留给下面的第二轮处理
                    }

                    // Accepted items leave drawItems so the second pass does not submit them
                    // again.
                    itr.remove();
                    if (DanmakuTypeUtils.isPunchlineDanmaku(danmaku)) {
                        // Punchlines are deferred until every mask danmaku in this pass is known.
                        notBindedPunchlineList.add((PunchlineDanmaku)danmaku);
                    } else {
                        submitDanmaku(danmaku);
                        // Records the mask's content id, taken from the danmaku itself or from its
                        // parent, so a punchline with the same id is not submitted on its own.
                        if (MaskDanmakuChecker.isMaskDanmaku(danmaku)) {
                            punchlineRef.add(danmaku.getContentId());
                        } else if (danmaku.getParentDanmaku() != null && MaskDanmakuChecker.isMaskDanmaku(danmaku.getParentDanmaku())) {
                            punchlineRef.add(danmaku.getParentDanmaku().getContentId());
                        }
                    }
                }
                // A punchline whose id a submitted mask did carry is not submitted in this loop at
                // all.
                for (PunchlineDanmaku punchline : notBindedPunchlineList) {
                    String punchlineRid = punchline.getContentId();
                    if (!punchlineRef.contains(punchlineRid)) {//未随其他弹幕送显的punchline弹幕单独送显，并记录其id
                        submitDanmaku(punchline);
                        removedContentIds.add(punchlineRid);
                    }
                }
                BaseDanmaku danmaku;
                // The second pass walks what remains: items that failed the first-pass criteria,
                // and items that were over their limit.
                if (drawItems.size() > 0) {
                    itr = drawItems.iterator();
                    while (itr.hasNext()) {
                        danmaku = itr.next();

                        //上、下、滚动类型的特殊逻辑
                        boolean isUnderBottomOrTopOrScroll = !danmaku.isOutOfBounds();
                        if (isUnderBottomOrTopOrScroll) {
                            int priority = danmaku.getType();
                            if (priority == 5) {//顶部
                                ++dispTopCount;
                                if (dispTopCount > maxLine) {
                                    continue;
                                }
                            } else if (priority == 4) {//底部
                                ++dispBottomCount;
                                if (dispBottomCount > maxLine) {
                                    continue;
                                }
                            } else {//滚动
                                ++dispScrollCount;
                                if (dispScrollCount > maxLine) {
                                    continue;
                                }
                            }
                        }

                        // For a bound danmaku, removedContentIds decides the outcome. If neither
                        // id is recorded, it is submitted with its parent. If its own id is
                        // recorded, the parent is submitted instead. If only the parent's id is
                        // recorded, for example parent "77", the parent is detached so
                        // submitDanmaku builds a single bullet.
                        if (danmaku.getParentDanmaku() != null) {
                            if (!removedContentIds.contains(danmaku.getContentId()) && !removedContentIds.contains(danmaku.getParentDanmaku().getContentId())) {
                                submitDanmaku(danmaku);
                                continue;
                            }
                            if (removedContentIds.contains(danmaku.getContentId())) {
                                submitDanmaku(danmaku.getParentDanmaku());
                                continue;
                            }
                            if (removedContentIds.contains(danmaku.getParentDanmaku().getContentId())) {
                                //如果该条弹幕有蹭弹幕，则去掉蹭弹幕
                                danmaku.setParentDanmaku(null);
                                submitDanmaku(danmaku);
                            }
                            continue;
                        }
                        // An unbound danmaku is skipped when its id is recorded, meaning it was
                        // already submitted as a standalone punchline.
                        if (!removedContentIds.contains(danmaku.getContentId())) {
                            submitDanmaku(danmaku);
                        }
                    }
                }
            }

            // The window start moves forward even when subList returned null, so that span of time
            // is not visited again.
            lastPlayerTime = endTime;
        }
    }

    @Override
    public synchronized void removeAllDanmakus(boolean isClearDataCache) {
        super.removeAllDanmakus(isClearDataCache);
        removedContentIds.clear();
    }

    /**
     * Applies every engine setting that onConfigChanged handles, plus the current playback time
     * and the display rectangle; the track count uses the density-scaled height, as in the
     * max-lines branch.
     */
    private void updateEngineConfig() {
        //赋值弹幕引擎相关变量
        int trackHeight = Math.round(displayer.getTrackHeight() / displayer.getLineScale());
        float gapTrackHeight = trackHeight * displayer.getDensity();
        engine.setTrackHeight(trackHeight);
        engine.setTopLines(config.getMaxLines());
        engine.setFontSize(config.textSize);
        engine.setSpeedMultiplier(config.getScrollSpeedFactor() / config.baseScrollSpeed);
        engine.setTotalTrackCount((int) (displayer.getHeight() / gapTrackHeight));
        engine.setPlayerTime(PlaybackTime.currentTime);
        engine.setDisplayRect(0, 0, displayer.getWidth(), displayer.getHeight());
    }

    /**
     * Builds the bullet first and stops on null. If there is a parent, the parent's bullet is
     * forced to type 0, gets this bullet as its child, and is the one handed to the engine. When
     * the parent's bullet cannot be built, nothing reaches the engine, but the listener step below
     * still runs.
     */
    private void submitDanmaku(BaseDanmaku danmaku) {
        RawBullet rawBullet = createRawBullet(danmaku);
        if (rawBullet == null) {
            return;
        }
        if (danmaku.getParentDanmaku() != null) {
            RawBullet bindRawBullet = createRawBullet(danmaku.getParentDanmaku());
            if (bindRawBullet != null) {
                bindRawBullet.setType(0);
                bindRawBullet.setChildBullet(rawBullet);
                engine.addRawBullet(bindRawBullet);
            }
        } else {
            engine.addRawBullet(rawBullet);
        }
        // shownFlag is compared with the config's current value so that each danmaku is reported
        // once per flag value; for example, a flag of 3 against a config value of 4 becomes 4 and
        // notifies, and a later submit at 4 does not notify.
        if (shownListener != null) {
            int sendToShowCost = danmaku.shownFlag;
            if (sendToShowCost != config.flagValues.shownFlag) {
                danmaku.shownFlag = config.flagValues.shownFlag;
                shownListener.onDanmakuShown(danmaku);
            }
        }
    }

    /**
     * Measures the danmaku, sets motion and lifetime, picks a numeric content id, builds the text
     * for its kind, then sets position, filtering, colors, backgrounds, stroke, gradient fill,
     * event hint and font size. It returns null only for an icon-only system danmaku whose images
     * are not ready.
     */
    private RawBullet createRawBullet(BaseDanmaku danmaku) {
        RawBullet rawBullet = new RawBullet();
        danmaku.measure(displayer, true);
        boolean isRadicalDanmaku = DanmakuTypeUtils.isSystemDanmaku(danmaku);
        boolean isPunchlineDanmaku = DanmakuTypeUtils.isPunchlineDanmaku(danmaku);
        // System and punchline danmakus move at half speed and live twice as long, because the
        // factor divides the lifetime and scales the speed.
        float factor = isRadicalDanmaku || isPunchlineDanmaku ? 0.5f : 1f;
        // 系统弹幕图片的宽高比，用于计算背景偏移
        float iconRatio = 1f;
        int screenWidth = displayer.getWidth();
        // The bullet covers the screen width plus its own width in 4000 ms; for example, 1080 +
        // 120 gives −0.3 per ms, and a factor of 0.5 makes it −0.15 with an 8000 ms lifetime.
        float speedX = (-(screenWidth + danmaku.getPaintWidth()) / (float) 4000);
        rawBullet.setSpeedX(speedX * factor);

        int lifeTime = (int) (4000 / factor);
        rawBullet.setLifeTime(lifeTime);
        rawBullet.setBackgroundMode(0);

        // Content ids that are empty also keep the current-time fallback.
        long itemContentID = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(danmaku.getContentId())) {
                itemContentID = Long.parseLong(danmaku.getContentId());
            }
        } catch (Exception e) {
            // id不是数字时沿用当前时间
        }
        rawBullet.setContentId(itemContentID);

        // Highlight text wins over the raw text, and its emoji become image tags before the
        // branches below add more tags around it.
        String text = TextUtils.isEmpty(danmaku.getHighlightText()) ? danmaku.text.toString()
                : danmaku.getHighlightText();
        text = convertEmoji(text);
        // Spanned优先处理
        if (danmaku.getSpannedText() != null) {
            // Spanned text replaces the text converted above, and every other branch, including
            // the mask branch, is skipped for it.
            text = convertSpannedText(danmaku.getSpannedText(), rawBullet);
        } else if (MaskDanmakuChecker.isMaskDanmaku(danmaku)) {//蒙版弹幕
            // A mask danmaku gets background mode 3 and a masked gradient background cached in the
            // engine; a logo tag and a tail tag surround the text.
            rawBullet.setBackgroundMode(3);

            BulletImage.ShadowStyle logoShadow = new BulletImage.ShadowStyle(0, 0, DisplayUtils2.dpToPx(10f), 0);
            BulletImage logoIcon = BulletBitmaps.getResourceOfType(DanmakuContext.appContext, R.drawable.punchline_logo, logoShadow, 2);
            prepareImage(logoIcon, false);

            int colorStarts = DanmakuContext.appContext.getResources().getColor(R.color.color_punchline_danmaku_start);
            int endEnds = DanmakuContext.appContext.getResources().getColor(R.color.color_punchline_danmaku_end);
            int fillColor = DanmakuContext.appContext.getResources().getColor(R.color.color_deify_punch_bg);
            int[] maskColors = new int[]{colorStarts, endEnds};
            Bitmap maskBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), R.drawable.bg_mask);
            Bitmap outlineBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), R.drawable.bg_mask_stroke);
            BulletImage.ShadowStyle punchlineDanmakuStyle = new BulletImage.ShadowStyle(DisplayUtils2.dpToPx(1f), 0, -DisplayUtils2.dpToPx(10f), 0);
            BulletImage bgBmp = BulletBitmaps.getMaskedBackground(maskBmp, outlineBmp, maskColors, fillColor, punchlineDanmakuStyle);
            prepareImage(bgBmp, true);
            rawBullet.setBackground(bgBmp.cacheIndex);

            BulletImage endDiamond = BulletBitmaps.getResourceOfType(DanmakuContext.appContext, R.drawable.punchline_tail, new BulletImage.ShadowStyle(DisplayUtils2.dpToPx(5f), 0, 0, 0), 2);
            prepareImage(endDiamond, false);

            // A bound mask danmaku also shows the user name after the logo.
            if (ContentTypes.isBindType(danmaku.contentType)) {//蹭弹幕：logo+uname+text+尾部
                text = String.format("%s%s: %s%s", wrapImageTag(logoIcon.cacheIndex), danmaku.getUserName(), text, wrapImageTag(endDiamond.cacheIndex));
            } else {//普通蒙版弹幕：logo+text+尾部
                text = String.format("%s%s%s", wrapImageTag(logoIcon.cacheIndex), text, wrapImageTag(endDiamond.cacheIndex));
            }
        } else if (ContentTypes.isBindType(danmaku.contentType)) {
            // In a bound danmaku from a verified user, the avatar is scaled to 80×80 when it was
            // freshly loaded, and the avatar-loaded flag records whether a cached copy was used;
            // other users get only the name prefix.
            BulletImage deifyIconIM = null;
            if (danmaku.isVerifiedUser()) {//大V用户，显示大V icon
                rawBullet.setBackgroundMode(1);
                BulletImage.ShadowStyle normalDanmakuStyle = new BulletImage.ShadowStyle(0, DisplayUtils2.dpToPx(3.5f), DisplayUtils2.dpToPx(5f), DisplayUtils2.dpToPx(3.5f));
                deifyIconIM = BulletBitmaps.getImage(danmaku.avatarUrl, true, 0, null, normalDanmakuStyle);
                if (deifyIconIM != null && deifyIconIM.bitmap != null && !deifyIconIM.cached) {
                    //heightInPx=80 作为显示icon的大小
                    deifyIconIM.bitmap = DanmakuUtils2.scaleBitmap(deifyIconIM.bitmap, 80, 80);
                }
                danmaku.setAvatarLoaded(deifyIconIM.cached);
                prepareImage(deifyIconIM, false);
                text = String.format("%s%s: %s", wrapImageTag(deifyIconIM.cacheIndex), danmaku.getUserName(), text);
            } else {//普通用户蹭弹幕
                text = String.format("%s: %s", danmaku.getUserName(), text);
            }
        } else if (10 == danmaku.contentType) {//回复弹幕
            // A reply danmaku places the reply avatar tag right after the leading reply word.
            BulletImage.ShadowStyle replyIconStyle = new BulletImage.ShadowStyle(DisplayUtils2.dpToPx(5f), DisplayUtils2.dpToPx(1f), DisplayUtils2.dpToPx(5f), DisplayUtils2.dpToPx(1f));
            BulletImage replyIconIM = BulletBitmaps.getImage(danmaku.replyAvatarUrl,
                    false, 0, null, replyIconStyle);
            danmaku.setReplyAvatarLoaded(replyIconIM.cached);
            prepareImage(replyIconIM, false);

            text = String.format("回复%s: %s", wrapImageTag(replyIconIM.cacheIndex), text);
        } else if (11 == danmaku.contentType) {
            // For contentType 11 the avatar tag goes in front of the text, with no user name.
            BulletImage.ShadowStyle replyTipStyle = new BulletImage.ShadowStyle(0, DisplayUtils2.dpToPx(1f), DisplayUtils2.dpToPx(5f), DisplayUtils2.dpToPx(1f));
            BulletImage replyTip = BulletBitmaps.getImage(danmaku.avatarUrl,
                    true, 0, null, replyTipStyle);
            danmaku.setAvatarLoaded(replyTip.cached);
            prepareImage(replyTip, false);

            text = String.format("%s%s", wrapImageTag(replyTip.cacheIndex), text);
        } else if (isRadicalDanmaku) {
            //系统弹幕
            ExtendedDanmaku extendedItem = (ExtendedDanmaku) danmaku;
            rawBullet.setBackgroundMode(1);
            BulletImage.ShadowStyle systemDanmakuStyle;
            BulletImage systemIcon = null;
            // A system danmaku takes its image from imageUrl when ready, else from iconUrl when
            // ready, else from the default inform drawable; an icon-only one with neither URL
            // ready returns null and is not built.
            if (!TextUtils.isEmpty(extendedItem.imageUrl) && DanmakuUtils2.isBitmapReady(extendedItem.imageUrl)) {
                int width = extendedItem.imageWidth;
                int height = extendedItem.imageHeight;
                // iconRatio is width over height, used later for the background offset; for
                // example, 120×40 gives 3.0, and a zero height gives 1.
                iconRatio = 0 == height ? 1f : width / (float) (height);
                systemDanmakuStyle = new BulletImage.ShadowStyle(0, 0, DisplayUtils2.dpToPx(10f), 0);
                systemIcon = BulletBitmaps.getImageOfType(extendedItem.imageUrl, false, 0, null, systemDanmakuStyle, 2);
            } else if (!TextUtils.isEmpty(extendedItem.iconUrl) && DanmakuUtils2.isBitmapReady(extendedItem.iconUrl)) {
                if (extendedItem.isIconOnly()) {
                    systemDanmakuStyle = new BulletImage.ShadowStyle(0, 0, 0, 0);
                    systemIcon = BulletBitmaps.getImageOfType(extendedItem.iconUrl, false, 0, null, systemDanmakuStyle, 2);
                } else {
                    systemDanmakuStyle = new BulletImage.ShadowStyle(0, 0, DisplayUtils2.dpToPx(10f), 0);
                    systemIcon = BulletBitmaps.getImage(extendedItem.iconUrl, true, 0, null, systemDanmakuStyle);
                }
            } else {
                if (extendedItem.isIconOnly()) {
                    return null;
                }
                systemDanmakuStyle = new BulletImage.ShadowStyle(0, 0, DisplayUtils2.dpToPx(10f), 0);
                systemIcon = BulletBitmaps.getResource(DanmakuContext.appContext, R.drawable.system_danmaku_inform, systemDanmakuStyle);
            }
            prepareImage(systemIcon, false);
            text = String.format("%s%s", wrapImageTag(systemIcon.cacheIndex), text);
            // With an action, a separator line tag, the add or ok icon tag and the action text are
            // appended after the message.
            if (extendedItem.hasAction()) {
                BulletImage.ShadowStyle exOkStyle = new BulletImage.ShadowStyle(0, DisplayUtils2.dpToPx(1f), DisplayUtils2.dpToPx(5f), DisplayUtils2.dpToPx(1f));
                BulletImage exOkIcon = null;
                if (extendedItem.isAddAction()) {
                    exOkIcon = BulletBitmaps.getResource(DanmakuContext.appContext, R.drawable.system_danmaku_add, exOkStyle);
                } else {
                    exOkIcon = BulletBitmaps.getResource(DanmakuContext.appContext, R.drawable.system_danmaku_ok, exOkStyle);
                }
                prepareImage(exOkIcon, false);

                // 分隔线
                BulletImage.ShadowStyle exLineStyle = new BulletImage.ShadowStyle(DisplayUtils2.dpToPx(5f), DisplayUtils2.dpToPx(1f), 0, DisplayUtils2.dpToPx(1f));
                BulletImage exLineIcon = BulletBitmaps.getResource(DanmakuContext.appContext, R.drawable.system_danmaku_line, exLineStyle);
                prepareImage(exLineIcon, false);

                text = text + String.format("%s%s%s", wrapImageTag(exLineIcon.cacheIndex), wrapImageTag(exOkIcon.cacheIndex), extendedItem.getActionText());
            } else if (extendedItem.hasTail() && !extendedItem.isIconOnly()) {
                BulletImage tail = null;
                if (!TextUtils.isEmpty(extendedItem.tailHint)) {
                    text = text + " " + extendedItem.tailHint;
                    int textColor = DanmakuContext.appContext.getResources().getColor(R.color.color_danmaku_tail_hint);
                    // The hint's color and size spans start at the visible length minus the hint
                    // length; for example, a visible "Hi Go" with hint "Go" gives 5 − 2 = 3.
                    int visibleTextLen = visibleLength(text) - extendedItem.tailHint.length();
                    rawBullet.setFontColorSpan(new FontColorSpan(textColor, visibleTextLen, text.length()));

                    float fontSize = engine.getFontSizePt() * 0.85f;
                    visibleTextLen = visibleLength(text) - extendedItem.tailHint.length();
                    rawBullet.setFontSizeSpan(new FontSizeSpan(fontSize, visibleTextLen, text.length()));
                    BulletImage.ShadowStyle greenArrowStyle = new BulletImage.ShadowStyle(DisplayUtils2.dpToPx(2f), 0, 0, 0);
                    tail = BulletBitmaps.getResource(DanmakuContext.appContext, R.drawable.sys_arrow_green, greenArrowStyle);
                } else {
                    BulletImage.ShadowStyle grayArrowStyle = new BulletImage.ShadowStyle(DisplayUtils2.dpToPx(5f), 0, 0, 0);
                    tail = BulletBitmaps.getResource(DanmakuContext.appContext, R.drawable.sys_arrow, grayArrowStyle);
                }

                prepareImage(tail, false);
                text = text + wrapImageTag(tail.cacheIndex);
                // OR-ing 2 into the mode 1 set earlier gives mode 3.
                rawBullet.setBackgroundMode(rawBullet.getBackgroundMode() | 2);
            }
        } else if (isPunchlineDanmaku) {
            // A punchline always gets the grey arrow tail; its icon comes from imageUrl, falling
            // back to iconUrl when imageUrl is empty.
            PunchlineDanmaku punchlineItem = (PunchlineDanmaku) danmaku;
            rawBullet.setBackgroundMode(3);

            String punchlineIconUrl = TextUtils.isEmpty(punchlineItem.imageUrl) ? punchlineItem.iconUrl : punchlineItem.imageUrl;
            BulletImage tail = null;
            BulletImage.ShadowStyle arrowStyle = new BulletImage.ShadowStyle(DisplayUtils2.dpToPx(5f), 0, DisplayUtils2.dpToPx(30f), 0);
            tail = BulletBitmaps.getResource(DanmakuContext.appContext, R.drawable.sys_arrow, arrowStyle);
            prepareImage(tail, false);

            if (!TextUtils.isEmpty(punchlineIconUrl) && DanmakuUtils2.isBitmapReady(punchlineIconUrl)) {//有icon，显示icon
                BulletImage.ShadowStyle systemDanmakuStyle = new BulletImage.ShadowStyle(0, 0, DisplayUtils2.dpToPx(10f), 0);
                BulletImage logoIM = BulletBitmaps.getImageOfType(punchlineIconUrl, false,
                        0, null, systemDanmakuStyle, 2);
                prepareImage(logoIM, false);
                text = wrapImageTag(logoIM.cacheIndex) + text + wrapImageTag(tail.cacheIndex);
            } else {//无图标，显示颜色mask
                // With no ready icon, a load is started so a later build can use the icon;
                // meanwhile only the tail is shown.
                DanmakuUtils2.loadBitmap(punchlineIconUrl, false, 0);
                rawBullet.setBackgroundMode(2);//如果没有图标则不添加图标空间
                text = text + wrapImageTag(tail.cacheIndex);

            }
        }
        rawBullet.setContent(text);
        // Types 4 and 5 become fixed bullets of type 1 at position −1 for type 4 and 0 for type 5,
        // never out of bounds, with a 4000 ms lifetime whatever the factor.
        if (4 == danmaku.getType()
                || 5 == danmaku.getType()) {
            rawBullet.setType(1);
            rawBullet.setPosition(4 == danmaku.getType() ? -1 : 0);//-1代表底部
            rawBullet.setBeOutOfBounds(false);
            rawBullet.setLifeTime(4000);
        } else {
            rawBullet.setType(0);
            int trackIndex = danmaku.trackIndex;
            boolean isOutBound = danmaku.isOutOfBounds();
            // A scrolling bullet counts as out of bounds when trackIndex is anything but −1, or
            // when the danmaku says so; a trackIndex of −1 becomes position 0.
            isOutBound = trackIndex != -1 || isOutBound;

            rawBullet.setPosition(trackIndex + 1);//trackIndex从0开始，传给引擎时+1
            rawBullet.setBeOutOfBounds(isOutBound);
        }
        // These kinds are sent unfiltered, with show time 1 for system danmakus and 0 otherwise;
        // all others are marked filtered and carry the playback time cast to int.
        if (danmaku.filterLevel == 1 || isRadicalDanmaku || isPunchlineDanmaku
                || MaskDanmakuChecker.isMaskDanmaku(danmaku)) {//蒙版弹幕
            rawBullet.setBeFiltered(false);
            rawBullet.setShowTime(isRadicalDanmaku ? 1 : 0);
        } else {
            rawBullet.setBeFiltered(true);
            rawBullet.setShowTime((int) PlaybackTime.currentTime);
        }

        if (isRadicalDanmaku) {
            ExtendedDanmaku extendedItem = (ExtendedDanmaku) danmaku;
            if (!TextUtils.isEmpty(extendedItem.textColor)) {
                rawBullet.setColor(Color.parseColor(extendedItem.textColor));
            } else {
                rawBullet.setColor(DanmakuContext.appContext.getResources().getColor(R.color.color_system_danmaku_default));
            }
            if (!TextUtils.isEmpty(extendedItem.bgColor) && !extendedItem.isIconOnly()) {
                int bgColor = Color.parseColor(extendedItem.bgColor);
                // The background shadow offset is density × 31 × iconRatio minus half of density ×
                // 31; for example, density 3 and ratio 2 give 186 − 46 = 140.
                int maskW = (int) (displayer.getDensity() * 31f * iconRatio) - (int) (displayer.getDensity() * 31f) / 2;
                BulletImage.ShadowStyle bgStyle = new BulletImage.ShadowStyle(maskW, 0, DisplayUtils2.dpToPx(30f), 0);//留出间隙
                Bitmap maskBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), R.drawable.bg_mask_half);
                BulletImage bgBmp = BulletBitmaps.getMaskedBackground(maskBmp, null, null, bgColor, bgStyle);
                prepareImage(bgBmp, true);
                rawBullet.setBackground(bgBmp.cacheIndex);
            }
        } else if (isPunchlineDanmaku) {
            PunchlineDanmaku punchlineItem = (PunchlineDanmaku) danmaku;
            if (!TextUtils.isEmpty(punchlineItem.textColor)) {
                rawBullet.setColor(Color.parseColor(punchlineItem.textColor));
            } else {
                rawBullet.setColor(Color.WHITE);
            }
            // A punchline gets a masked background only with at least two mask colors; the fill is
            // bgColor when set, else the default punch color.
            if (punchlineItem.getMaskColors() != null && punchlineItem.getMaskColors().length >= 2) {
                int defaultColor = DanmakuContext.appContext.getResources().getColor(R.color.color_deify_punch_bg);
                int fillColor = TextUtils.isEmpty(punchlineItem.bgColor) ? defaultColor : Color.parseColor(punchlineItem.bgColor);
                Bitmap maskBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), R.drawable.bg_mask);
                Bitmap outlineBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(), R.drawable.bg_mask_stroke);
                BulletImage.ShadowStyle punchlineDanmakuStyle = new BulletImage.ShadowStyle(DisplayUtils2.dpToPx(2f), 0, DisplayUtils2.dpToPx(30f), 0);
                BulletImage bgBmp = BulletBitmaps.getMaskedBackground(maskBmp, outlineBmp,
                        punchlineItem.getMaskColors(), fillColor, punchlineDanmakuStyle);
                prepareImage(bgBmp, true);
                rawBullet.setBackground(bgBmp.cacheIndex);
            }

        } else if (danmaku.getSpannedText() != null) {
            // Spanned text takes its color from the text style and its background from the first
            // BulletBackgroundSpan, if it has one.
            rawBullet.setColor(danmaku.getTextStyle().getTextColor());
            applyBackgroundSpans(danmaku.getSpannedText(), rawBullet);
        } else {
            rawBullet.setColor(danmaku.getTextStyle().getTextColor());
            // A bordered danmaku gets a background whose left shadow offset is the negative border
            // margin and whose corner value is half the border height.
            if (danmaku.hasBorder()) {
                int maskW = -danmaku.getBorderMargin();
                BulletImage.ShadowStyle boldStyle = new BulletImage.ShadowStyle(maskW, 0, 0, 0);
                BulletImage bgBmp = BulletBitmaps.getBackground(danmaku.getBorderMargin(), new int[]{danmaku.getBorderColor()}, danmaku.getBorderWidth(), danmaku.getBorderHeight(), danmaku.getBorderHeight() / 2f, boldStyle);
                prepareImage(bgBmp, true);
                rawBullet.setBackground(bgBmp.cacheIndex);
            }
        }
        // 外描边
        rawBullet.setStrokeColor(danmaku.getTextStyle().getStrokeColor());
        // A texture fill is made only when there are two or more gradient colors.
        int[] colors = danmaku.getTextStyle().getGradientColors();
        if (colors != null && colors.length > 1) {
            int fillType = danmaku.getTextStyle().getGradientType();
            BulletImage fill = BulletBitmaps.getTextureFill(colors, danmaku.getTextStyle().getGradientOrientation());
            prepareImage(fill, false);
            rawBullet.setTextFillImage(fill.cacheIndex);
        }

        if (!TextUtils.isEmpty(danmaku.getEventHint())) {
            // The hint is prepended after all tags are built, so spans from 0 to the hint length
            // cover exactly the hint and the space follows it.
            rawBullet.setContent(danmaku.getEventHint() + " " + rawBullet.getContent());
            int eventHintColor = DanmakuContext.appContext.getResources().getColor(R.color.color_danmaku_event_hint);
            float fontSize = engine.getFontSizePt() * 0.85f;
            rawBullet.setFontSizeSpan(new FontSizeSpan(fontSize, 0, danmaku.getEventHint().length()));
            rawBullet.setFontColorSpan(new FontColorSpan(eventHintColor, 0, danmaku.getEventHint().length()));
            rawBullet.setBackgroundMode(0);//活动弹幕强制无边框
        }
        // Every bullet uses the engine's font size, except punchlines, which use 85% of it.
        rawBullet.setFont(engine.getFontSizePt());
        if (isPunchlineDanmaku) {
            rawBullet.setFont(engine.getFontSizePt() * 0.85f);
        }
        rawBullet.setAlign(2);
        rawBullet.setOpacity(255);
        rawBullet.setDanmaku(danmaku);
        return rawBullet;
    }

    /**
     * 生成图片占位标记：\x02 + 缓存索引 + \x03
     */
    private String wrapImageTag(int index) {
        return new StringBuffer().append(Character.toChars(2)).append(index).append(Character.toChars(3)).toString();
    }

    /**
     * Only the first BulletBackgroundSpan is used; 60 and 30 take the argument positions that the
     * border branch fills with the border height and half of it.
     */
    private void applyBackgroundSpans(SpannableString text, RawBullet rawBullet) {
        // background spans
        Object[] backgrounds = text.getSpans(0, text.length(), BulletBackgroundSpan.class);
        boolean hasBackground = backgrounds != null && backgrounds.length > 0;

        if (hasBackground) {
            BulletBackgroundSpan background = (BulletBackgroundSpan)backgrounds[0];
            BulletImage bgBmp = BulletBitmaps.getBackground(background.getBorderMargin(),
                        background.getColors(),
                        background.getBorderWidth(),
                        60f,
                        30f,
                        background.getShadowStyle());
            prepareImage(bgBmp, true);
            rawBullet.setBackgroundMode(3);
            rawBullet.setBackground(bgBmp.cacheIndex);
        }
    }

    /**
     * Walks the text run by run between span transitions: image spans become image tags, and text
     * runs get color, size and italic spans whose offsets count visible characters once emoji are
     * replaced.
     */
    private String convertSpannedText(SpannableString text, RawBullet rawBullet) {
        int head = 0;
        int tail;
        StringBuilder builder = new StringBuilder();
        while (head < text.length()) {
            // The next transition of any CharacterStyle ends the run, so every span queried below
            // covers the whole of [head, tail); with no further transition, tail is the text
            // length.
            tail = text.nextSpanTransition(head, text.length(), CharacterStyle.class);
            // images
            Object[] images = text.getSpans(head, tail, BulletStyle.class);
            Object[] fgColors = text.getSpans(head, tail, ForegroundColorSpan.class);
            Object[] fontSizes = text.getSpans(head, tail, RelativeSizeSpan.class);
            Object[] fontStyles = text.getSpans(head, tail, StyleSpan.class);

            boolean hasImage = images != null && images.length > 0;
            if (hasImage) {
                BulletImage image;
                // Only the first image span in a run is used, and the tag bitmap is overlaid only
                // on freshly loaded images, so cached images are not overlaid twice.
                int iconTag = ((BulletStyle)images[0]).getTagResId();
                if (TextUtils.isEmpty(((BulletStyle)images[0]).getUrl())) {
                    image = BulletBitmaps.getResourceOfType(DanmakuContext.appContext,
                            ((BulletStyle)images[0]).getResId(),
                            ((BulletStyle)images[0]).getShadowStyle(),
                            2);
                } else {
                    image = BulletBitmaps.loadImage(((BulletStyle)images[0]).getUrl(),
                            ((BulletStyle)images[0]).isCircle(),
                            ((BulletStyle)images[0]).getBorderWidth(),
                            ((BulletStyle)images[0]).getBorderColor(),
                            ((BulletStyle)images[0]).getShadowStyle(),
                            2,
                            "" + iconTag);
                }
                if (iconTag > 0 && !image.cached) {
                    Bitmap iconTagBmp = BitmapFactory.decodeResource(DanmakuContext.appContext.getResources(),
                            iconTag);
                    if (iconTagBmp != null) {
                        image.bitmap = DanmakuUtils2.overlayBitmap(image.bitmap, iconTagBmp);
                    }
                }
                prepareImage(image, false);
                builder.append(wrapImageTag(image.cacheIndex));
            } else {
                String originText = text.subSequence(head, tail).toString();
                String clearText = builder.toString();//之前转换完的字符串

                // The span start counts the visible characters already built, with emoji replaced
                // and image tags removed; for example, "ab" plus one tag gives 2.
                int spanStart = visibleLength(EmojiHelper.replaceEmojis(clearText));
                originText = EmojiHelper.replaceEmojis(originText);
                int spanEnd = spanStart + originText.length();
                // font
                boolean hasFg = fgColors != null && fgColors.length > 0;
                boolean hasSize = fontSizes != null && fontSizes.length > 0;
                boolean hasStyle = fontStyles != null && fontStyles.length > 0;
                if (hasFg) {
                    rawBullet.setFontColorSpan(new FontColorSpan(((ForegroundColorSpan)fgColors[0]).getForegroundColor(), spanStart, spanEnd));
                }
                if (hasSize) {
                    float size = ((RelativeSizeSpan)fontSizes[0]).getSizeChange() * engine.getFontSizePt();
                    rawBullet.setFontSizeSpan(new FontSizeSpan(size, spanStart, spanEnd));
                }
                if (hasStyle && ((StyleSpan)fontStyles[0]).getStyle() == Typeface.ITALIC) {
                    rawBullet.setFontItalicSpan(new FontItalicSpan(15, spanStart, spanEnd));
                }

                // The run is appended unconverted; emoji in it become image tags only once, after
                // the loop.
                builder.append(text.subSequence(head, tail).toString());
            }
            head = tail;
        }

        String originText = convertEmoji(builder.toString());
        return originText;
    }

    /**
     * 获取可见文字的真实长度
     */
    private int visibleLength(String text) {
        // For example, "A", then the tag for index 12, then "B" gives 2.
        return text.replaceAll("\\x02\\d+\\x03", "").length();
    }


    /**
     * Walks code points instead of chars, so surrogate-pair emoji stay whole; an emoji whose image
     * has no bitmap and is not cached is dropped from the output.
     */
    private String convertEmoji(String text) {
        StringBuilder builder = new StringBuilder();
        int totalCharCount = text.codePointCount(0, text.length());
        for (int charIndex = 0; charIndex < totalCharCount; charIndex++) {
            int codePoint = text.codePointAt(text.offsetByCodePoints(0, charIndex));
            if (EmojiHelper.isEmoji(codePoint)) { // emoji
                BulletImage emoji = BulletBitmaps.getEmoji(new String(Character.toChars(codePoint)));
                if (emoji.bitmap == null && !emoji.cached) {
                    continue;
                }
                prepareImage(emoji, false);
                if (emoji != null) {
                    builder.append(wrapImageTag(emoji.cacheIndex));
                }
            } else {
                builder.append(Character.toChars(codePoint));
            }
        }
        return builder.toString();
    }

    /**
     * Already cached images and images without a usable bitmap are left alone. Otherwise bitmaps
     * taller than 80 are scaled to height 80, keeping the aspect ratio, before the engine
     * registers them; for example, 200×160 becomes 100×80.
     */
    private void prepareImage(BulletImage image, boolean needAlignTextCenterToTrack) {
        if (image == null) {
            return;
        }
        if (!image.cached) {
            if (image.bitmap == null || image.bitmap.getWidth() <= 0 || image.bitmap.getHeight() <= 0) {
                return;
            }
            if (image.bitmap.getHeight() > 80) {
                int width = (int) (image.bitmap.getWidth() / (float) (image.bitmap.getHeight()) * 80);
                if (width > 0) {
                    image.bitmap = DanmakuUtils2.scaleBitmap(image.bitmap, width, 80);
                }
            }
            engine.setImageBitmap(image, needAlignTextCenterToTrack);
        }
    }
}
