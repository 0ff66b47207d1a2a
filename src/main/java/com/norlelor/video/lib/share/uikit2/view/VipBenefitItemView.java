/*
 * A focusable card that shows VIP benefit entries from its presenter and, when there is more than
 * one entry and the card has focus, cycles through them. It uses two paired sets of tiles: title,
 * subtitle, image and item title. Index parity decides which set is current and which is incoming.
 * Binding applies the style, fills the first set from the first entry and records resting margins
 * and alphas. onShow loads the background, current and next images. Each main-thread handler
 * message runs a hide animator and a delayed show animator; the show animator's end advances the
 * index, schedules the next message and loads the following image.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.tileui.style.StyleFile;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.utils.Constants;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.DataPresenter;
import com.norlelor.video.lib.share.card.contract.Marker;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.item.VipBenefitItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifDrawable;

public class VipBenefitItemView extends BaseItemView<DataPresenter> implements Marker, WaveAnimView.IWaveAnim
{
    // ============================= 常量区 =============================
    private final String logTag = "VipBenefitItem@" + Integer.toHexString(hashCode());
    /**
     * Distance each tile slides upward over one full hide or show animation; the animators scale
     * it by the animated fraction.
     */
    private final int offsetPx = ResourceUtil.getPx(20);

    // ============================= 动画区 =============================

    private static final int MESSAGE_ANIM = 100;

    /**
     * Wait in milliseconds between the end of one transition and the start of the next, and before
     * the first transition after focus.
     */
    private static final long LOOP_DELAY = 1500;
    private static final long ANIM_DURATION = 250;
    /**
     * The show animator starts at half the hide duration (125 ms), so the two overlap and a whole
     * transition takes 375 ms.
     */
    private static final long ANIM_NEXT_DELAY = ANIM_DURATION / 2;

    // ============================= 布局类 =============================
    private static class AnimLayoutInfo
    {
        /**
         * Resting top margins and item-title paint alpha (0–255) of the first tile set, recorded
         * at bind time. The hide animator offsets from these values for whichever set is outgoing.
         */
        int titleTopMargin;
        int subTitleTopMargin;
        int imageTopMargin;
        int itemPaintAlpha;

        /**
         * Resting values of the second tile set. The show animator and applyLayoutMargins use them
         * for whichever set is incoming, whatever its parity.
         */
        int nextTitleTopMargin;
        int nextSubTitleTopMargin;
        int nextImageTopMargin;
        int nextItemPaintAlpha;
    }

    // ============================= 变量区 =============================

    private int index = 0;

    /**
     * Bound to the main looper, so playLoopAnimators and the animators it starts run on the UI
     * thread.
     */
    private Handler loopHandler;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private DataPresenter presenter;
    /**
     * Checked by playLoopAnimators, so a MESSAGE_ANIM still queued or posted after a stop does
     * nothing. loopRequested keeps repeated startLoopPlay calls from stacking messages.
     */
    private volatile boolean loopStopped = true;
    private boolean loopRequested = false;
    /**
     * Only assigned when the presenter has more than one entry; the animators and
     * applyLayoutMargins read it without a null check.
     */
    private AnimLayoutInfo layoutInfo;
    /**
     * The play tile's own image, saved while the playing drawable is shown. hideNoPlayDrawable
     * restores it and clears it, so the restore happens once.
     */
    private Drawable noPlayDrawable;
    private BaseWaveAnim waveItemView = new BaseWaveAnim(this);

    /**
     * One loader per target tile: background, first image tile and second image tile. Each reports
     * to its own callback created in init.
     */
    private com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId bgLoader;
    private com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId imageLoader;
    private com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId nextImageLoader;

    private com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId.LoadCallback bgLoadCallback;
    private com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId.LoadCallback imageLoadCallback;
    private com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId.LoadCallback nextImageLoadCallback;

    /**
     * Runs FunctionModeTool's GIF support check once when the class loads; the return value is not
     * kept.
     */
    static
    {
        FunctionModeTool.get().isSupportGif();
    }

    /**
     * With more than one entry this returns null, so the wave animation is only offered for
     * single-entry cards.
     */
    @Override
    public WaveAnimView.WaveAnimItem getItemView()
    {
        if (hasMultipleElements())
            return null;
        else
            return waveItemView;
    }

    /**
     * Starts the wave with the theme and scale derived from the presenter when it is an Item, and
     * resets it otherwise.
     */
    private void updateWaveAnimState()
    {
        if (presenter instanceof Item)
            waveItemView.startPlaying(BaseWaveAnim.getThemeFromItem((Item)presenter), BaseWaveAnim.getScaleFromItem((Item)presenter));
        else
            waveItemView.reset();
    }

    public VipBenefitItemView(Context context)
    {
        super(context);
        init();
    }

    /**
     * False for a missing presenter or model, otherwise true when getDataCount exceeds 1. This
     * gates looping, margin capture, next-image loading and the wave item.
     */
    private boolean hasMultipleElements()
    {
        return isIllegalPresenter() ? false
                : (presenter.getDataCount() > 1 ? true : false);
    }

    /**
     * On focus gain, super runs first, then focus tags are recomputed and the loop starts. On
     * loss, the loop is stopped before super runs. Item-title paint alphas that were 0 beforehand
     * are set back to 0 afterwards, so a hidden item title stays hidden whatever super changes.
     */
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect rect)
    {
        LogUtils.d(logTag, "onFocusChanged: focused=", focused);
        if (focused)
        {
            super.onFocusChanged(focused, direction, rect);
        }
        updateFocusState();
        if(focused)
        {
            startLoopPlay();
        }
        else
        {
            // Ending rather than cancelling finishes a running transition. Values jump to their
            // ends and the show animator's end listener advances the index. The message it posts
            // is ignored because loopStopped is already true.
            stopLoopPlay(false);
        }
        if(!focused)
        {
            TextTile itemTitleTile = getItemTitleTile();
            TextTile nextItemTitleTile = getNextItemTitleTile();
            // -1 marks a missing tile, so the later "0 ==" checks never touch a null tile.
            int oldAlpha = -1 , oldNextAlpha = -1;
            if(null != itemTitleTile)
            {
                oldAlpha = itemTitleTile.getPaint().getAlpha();
            }
            if (null !=  nextItemTitleTile)
            {
                oldNextAlpha = nextItemTitleTile.getPaint().getAlpha();
            }
            LogUtils.d(logTag,"oldAlpha=",oldAlpha,
                    " oldNextAlpha=",oldNextAlpha);
            super.onFocusChanged(focused, direction, rect);
            if(0 == oldAlpha)
            {
                itemTitleTile.getPaint().setAlpha(oldAlpha);
                itemTitleTile.invalidate();
            }
            if (0 == oldNextAlpha)
            {
                nextItemTitleTile.getPaint().setAlpha(oldNextAlpha);
                nextItemTitleTile.invalidate();
            }
        }
    }

    /**
     * Stores the presenter before the legality check, so an illegal presenter still replaces the
     * old one and makes later load callbacks release their bitmaps. The index is not reset here;
     * onUnbind does that.
     */
    @Override
    public void onBind(DataPresenter presenter)
    {
        LogUtils.d(logTag, "onBind: presenter=", presenter);
        this.presenter = presenter;
        // A missing presenter or model leaves the tiles untouched; later load callbacks will drop
        // their results.
        if (isIllegalPresenter())
        {
            return;
        }
        this.presenter.setMarker(this);
        // captureLayoutInfo runs after the style is applied and before any animation moves tiles.
        // The stored values are therefore the resting positions the animators offset from.
        resetFocusTags();
        setItemStyle(presenter);
        setTag(R.id.focus_res_ends_with, presenter.getTheme());
        // 重置view
        resetAllImages();
        // 记录一下动画之前的view的状态, 主要是margin和paint的alpha
        captureLayoutInfo();
        // set title
        bindTitleTexts();
        //bind wav anim state
        updateWaveAnimState();
    }

    /**
     * Stops the loop by ending animators and puts default images back on all three image tiles.
     * The focus flag is only logged.
     */
    @Override
    public void onHide(DataPresenter presenter)
    {
        boolean focused = hasFocus();
        LogUtils.d(logTag, "onHide: focused=", focused, " presenter=", presenter);
        stopLoopPlay(false);
        resetAllImages();
    }

    /**
     * Sizes each request from the target tile, or from the view when the tile has no size yet. The
     * loop starts right away when the card already holds focus.
     */
    @Override
    public void onShow(DataPresenter presenter)
    {
        boolean focused = hasFocus();
        LogUtils.d(logTag, "onShow: focused=", focused, " presenter=", presenter);
        bgLoader.load(getBgUrl(), getBgTileWidth(), getBgTileHeight(), this, bgLoadCallback);
        loadCurrentImages();
        loadNextImages();
        if (focused)
        {
            startLoopPlay();
        }
    }

    /**
     * stopLoopPlay must run before presenter is nulled: it checks hasMultipleElements, which is
     * false without a presenter. With a null presenter, later load callbacks release their bitmaps
     * instead of showing them.
     */
    @Override
    public void onUnbind(DataPresenter presenter)
    {
        LogUtils.d(logTag, "onUnbind: presenter=", presenter);
        bgLoader.release();
        imageLoader.release();
        nextImageLoader.release();
        // Cancel stops the animators where they are instead of jumping them to their end values.
        stopLoopPlay(true);
        removeAllTile();
        this.index = 0;
        this.presenter = null;
    }

    /**
     * Only the first tile set is filled here, from the first entry. prepareNextElement fills the
     * incoming set before each transition.
     */
    private void bindTitleTexts()
    {
        if (isIllegalPresenter())
        {
            return;
        }
        final VipBenefitItem.BenefitEntry entry = presenter.getFirstData();
        if (entry == null)
        {
            return;
        }
        TextTile title = getTitleTile();
        if (title != null)
        {
            title.setText(entry.getTitle());
        }
        TextTile subTitle = getSubTitleTile();
        if (subTitle != null)
        {
            subTitle.setText(entry.getSubTitle());
        }
        TextTile itemTitle = getItemTitleTile();
        if (itemTitle != null)
        {
            itemTitle.setText(entry.getItemTitle());
        }
    }

    /**
     * Skipped for single-entry cards, which never animate. A tile without layout params records a
     * margin of 0. The item title's paint alpha is derived from the tile alpha: 1.0 gives 255, 0.5
     * gives 127.
     */
    private void captureLayoutInfo()
    {
        if (!hasMultipleElements())
        {
            return;
        }
        layoutInfo = new AnimLayoutInfo();

        // 当前元素的view，保存TopMargin和paint的alpha
        Tile title = getTitleTile();
        if (title != null)
        {
            layoutInfo.titleTopMargin = title.getLayoutParams() != null ? title.getLayoutParams().topMargin : 0;
        }
        Tile subTitle = getSubTitleTile();
        if (subTitle != null)
        {
            layoutInfo.subTitleTopMargin = subTitle.getLayoutParams() != null ? subTitle.getLayoutParams().topMargin : 0;
        }
        Tile image = getImageTile();
        if (image != null)
        {
            layoutInfo.imageTopMargin = image.getLayoutParams() != null ? image.getLayoutParams().topMargin : 0;
        }
        Tile itemTitle = getItemTitleTile();
        if (itemTitle != null)
        {
            layoutInfo.itemPaintAlpha = (int) (itemTitle.getAlpha() * 255);
        }

        // next 的几个view，保存TopMargin和paint的alpha
        Tile nextTitle = getNextTitleTile();
        if (nextTitle != null)
        {
            layoutInfo.nextTitleTopMargin = nextTitle.getLayoutParams() != null ? nextTitle.getLayoutParams().topMargin : 0;
        }
        Tile nextSubTitle = getNextSubTitleTile();
        if (nextSubTitle != null)
        {
            layoutInfo.nextSubTitleTopMargin = nextSubTitle.getLayoutParams() != null ? nextSubTitle.getLayoutParams().topMargin : 0;
        }
        Tile nextImage = getNextImageTile();
        if (nextImage != null)
        {
            layoutInfo.nextImageTopMargin = nextImage.getLayoutParams() != null ? nextImage.getLayoutParams().topMargin : 0;
        }
        TextTile nextItemTitle = getNextItemTitleTile();
        if (nextItemTitle != null)
        {
            layoutInfo.nextItemPaintAlpha = (int) (nextItemTitle.getAlpha() * 255);
        }
    }

    /**
     * Each reset recycles what the loader currently holds, if needed, then shows the tile's
     * default image.
     */
    private void resetAllImages()
    {
        resetBackground();
        recycleAndShowDefaultImage();
        resetNextImage();
    }

    /**
     * Keeps the theme suffix but clears the focus resource, padding, size and height tags until
     * updateFocusState fills them on focus.
     */
    private void resetFocusTags()
    {
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES, null);
        setTag(CardFocusHelper.TAG_RESOURCE_PADDING, null);
        setTag(CardFocusHelper.TAG_SIZE_DIFF, null);
        setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, null);
    }

    private void loadCurrentImages()
    {
        loadImageForIndex(index);
    }

    /**
     * Only the entry after the current one is prefetched, into whichever image tile is currently
     * incoming.
     */
    private void loadNextImages()
    {
        if (hasMultipleElements())
        {
            loadImageForIndex(index + 1);
        }
    }

    /**
     * Even indexes load through imageLoader into the first image tile, odd ones through
     * nextImageLoader into the second. This matches getAnimImageTile: at index 0 the second tile
     * is incoming and index 1 loads into it; after advancing to 1, index 2 loads into the first
     * tile, now incoming. The index is passed as is and never wrapped here.
     */
    private void loadImageForIndex(int index)
    {
        if (isIllegalPresenter())
        {
            return;
        }
        VipBenefitItem.BenefitEntry element = presenter.getDataAt(index);
        if (element == null)
        {
            LogUtils.d(logTag, "element is null: index=", index);
            return;
        }
        String imageUrl = element.getPic();
        if (index % 2 == 0)
        {
            imageLoader.load(imageUrl, getImageTileWidth(), getImageTileHeight(), this, imageLoadCallback);
        }
        else
        {
            nextImageLoader.load(imageUrl, getNextImageTileWidth(), getNextImageTileHeight(), this, nextImageLoadCallback);
        }
    }

    private void resetBackground()
    {
        bgLoader.recycleIfNeeded();
        showDefaultBgImage();
    }

    private void recycleAndShowDefaultImage()
    {
        imageLoader.recycleIfNeeded();
        setDefaultImage();
    }

    private void resetNextImage()
    {
        nextImageLoader.recycleIfNeeded();
        showDefaultNextImage();
    }

    /**
     * Children are measured first so content bounds reflect the incoming set prepared just before.
     * If content runs past the view's bottom, the overflow minus the image excess is stored as a
     * negative height delta. Example: height 300, bottom 360, extra 20 gives delta 40 and tag -40;
     * a bottom within height gives 0.
     */
    private void updateFocusState()
    {
        if (isIllegalPresenter())
        {
            return;
        }
        measureChildrenNow();
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
        setTag(CardFocusHelper.TAG_FOCUS_RES, presenter.getFocusRes());
        setTag(CardFocusHelper.TAG_RESOURCE_PADDING, null);
        setTag(CardFocusHelper.TAG_SIZE_DIFF, 0);
        Rect contentBounds = getContentBounds();
        LogUtils.d(logTag, "contentBounds.bottom=", contentBounds.bottom, " getHeight()=", getHeight());
        if (contentBounds != null && contentBounds.bottom > getHeight())
        {
            int extraDistance = computeExtraDistance();
            int deltaY = Math.max(0, contentBounds.bottom - getHeight() - extraDistance);
            setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, -deltaY);
        }
        else
        {
            setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, 0);
        }
        CardFocusHelper.updateFocusDraw(getContext());
    }

    /**
     * Presenter-dependent methods and every load callback use this as their guard.
     */
    private boolean isIllegalPresenter()
    {
        return presenter == null || presenter.getModel() == null;
    }

    // 计算当前结果中应该额外向下补偿的距离
    private int computeExtraDistance()
    {
        int extraDistance = 0;
        Tile imageTile = getAnimImageTile(false);
        if (imageTile != null && imageTile.isVisible())
        {
            int realHeight = imageTile.getLayoutParams().topMargin + imageTile.getMeasuredHeight() + imageTile.getLayoutParams().bottomMargin;
            extraDistance = Math.max(0, realHeight - getHeight());
            LogUtils.d(logTag, "extra distance=", extraDistance, " imageTile's height=", realHeight,
                    " height=", getHeight());
        }
        return extraDistance;
    }

    // ============================= 循环播放区 =============================

    private void startLoopPlay()
    {
        // A single-entry card does nothing. Otherwise the first transition waits LOOP_DELAY. The
        // incoming set's item title is hidden and the play tile switches to its playing drawable.
        if (hasMultipleElements())
        {
            if (loopRequested)
            {
                LogUtils.d(logTag, "start loop play: has already requested");
                return;
            }
            loopRequested = true;
            loopStopped = false;
            Message message = Message.obtain();
            message.what = MESSAGE_ANIM;
            // 防止多次startLoopPlay
            loopHandler.removeMessages(MESSAGE_ANIM);
            loopHandler.sendMessageDelayed(message, LOOP_DELAY);
            hideTitleTile(false);
            showPlayDrawable();
        }
    }

    /**
     * Sequence per transition: fill the incoming set with entry index+1 at alpha 0, recompute
     * focus tags with it measured, and drop any leftover animators. Then start hide and show
     * together; show waits ANIM_NEXT_DELAY.
     */
    private void playLoopAnimators()
    {
        if (isIllegalPresenter())
        {
            return;
        }
        if (loopStopped)
        {
            return;
        }
        prepareNextElement();
        updateFocusState();
        stopLoopAnimators(true);
        // Outgoing tiles rise from their captured margins and fade out. At fraction 0.5 with
        // offsetPx 20: offset 10, tile alpha 0.5, item-title paint alpha 255 × 0.5 = 127.
        hideAnimator = ValueAnimator.ofFloat(0, 1f);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                float percent = (float) valueAnimator.getAnimatedValue();
                int offset = (int) (offsetPx * percent);
                float nextAlpha = 1f - percent;
                // title
                TextTile title = getAnimTitleTile(true);
                if (title != null)
                {
                    title.getLayoutParams().topMargin = layoutInfo.titleTopMargin - offset;
                    setTileAlpha(title, nextAlpha);
                    title.requestLayout();
                }
                // subtitle
                TextTile subTitle = getAnimSubTitleTile(true);
                if (subTitle != null)
                {
                    subTitle.getLayoutParams().topMargin = layoutInfo.subTitleTopMargin - offset;
                    setTileAlpha(subTitle, nextAlpha);
                    subTitle.requestLayout();
                }
                // image
                Tile image = getAnimImageTile(true);
                if (image != null)
                {
                    image.getLayoutParams().topMargin = layoutInfo.imageTopMargin - offset;
                    image.setAlpha(nextAlpha);
                    image.requestLayout();
                }
                // item title
                TextTile itemTitle = getAnimItemTitleTile(true);
                if (itemTitle != null)
                {
                    // Clamped to 0–255 so the scaled paint alpha stays in the range Paint accepts.
                    int paintAlpha = Math.max(0, Math.min((int) (layoutInfo.itemPaintAlpha * nextAlpha), 255));
                    itemTitle.getPaint().setAlpha(paintAlpha);
                    itemTitle.invalidate();
                }
            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                LogUtils.d(logTag, "disappear anim: onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                LogUtils.d(logTag, "disappear anim: onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                LogUtils.d(logTag, "disappear anim: onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                LogUtils.d(logTag, "disappear anim: onAnimationRepeat");
            }
        });
        hideAnimator.setDuration(ANIM_DURATION);

        // Incoming tiles rise from the second set's captured margins while fading in from 0 to
        // full alpha.
        showAnimator = ValueAnimator.ofFloat(0, 1f);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float percent = (float) animation.getAnimatedValue();
                int offset = (int) (offsetPx * percent);
                // title
                TextTile nextTitle = getAnimTitleTile(false);
                if (nextTitle != null)
                {
                    nextTitle.getLayoutParams().topMargin = layoutInfo.nextTitleTopMargin - offset;
                    setTileAlpha(nextTitle, percent);
                    nextTitle.requestLayout();
                }
                // subtitle
                TextTile nextSubTitle = getAnimSubTitleTile(false);
                if (nextSubTitle != null)
                {
                    nextSubTitle.getLayoutParams().topMargin = layoutInfo.nextSubTitleTopMargin - offset;
                    setTileAlpha(nextSubTitle, percent);
                    nextSubTitle.requestLayout();
                }
                // image
                Tile nextImage = getAnimImageTile(false);
                if (nextImage != null)
                {
                    nextImage.getLayoutParams().topMargin = layoutInfo.nextImageTopMargin - offset;
                    nextImage.setAlpha(percent);
                    nextImage.requestLayout();
                }
                // item title
                TextTile nextItemTitle = getAnimItemTitleTile(false);
                if (nextItemTitle != null)
                {
                    int paintAlpha = Math.max(0, Math.min((int) (layoutInfo.nextItemPaintAlpha * percent), 255));
                    nextItemTitle.getPaint().setAlpha(paintAlpha);
                    nextItemTitle.invalidate();
                }
            }
        });
        showAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                LogUtils.d(logTag, "appear anim: onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                LogUtils.d(logTag, "appear anim: onAnimationEnd");
                // The index only advances here, so a transition cut short by cancel leaves the
                // index unchanged.
                advanceLoopIndex();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                LogUtils.d(logTag, "appear anim: onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                LogUtils.d(logTag, "appear anim: onAnimationRepeat");
            }
        });
        showAnimator.setDuration(ANIM_DURATION);
        showAnimator.setStartDelay(ANIM_NEXT_DELAY);

        hideAnimator.start();
        showAnimator.start();
    }

    /**
     * applyLayoutMargins runs before the increment, while the tiles that just faded out still
     * count as current. It resets them to the incoming margins. The increment then flips parity,
     * making the set that faded in current. Finally the next message is scheduled and the
     * following image is loaded into the now-incoming set.
     */
    private void advanceLoopIndex()
    {
        // A card already unbound does not reschedule or prefetch.
        if(presenter == null){
            return;
        }
        hideAnimator = null;
        showAnimator = null;

        // 重置成对的view
        applyLayoutMargins();

        // 更新index, 设置下次动画
        index++;
        loopHandler.removeMessages(MESSAGE_ANIM);
        Message message = Message.obtain();
        message.what = MESSAGE_ANIM;
        loopHandler.sendMessageDelayed(message, LOOP_DELAY);

        // 取下一对元素的图片
        loadNextImages();
    }
    /**
     * Margins are reset only for title, subtitle and image. The outgoing item title keeps the zero
     * paint alpha the hide animator left.
     */
    private void applyLayoutMargins()
    {
        Tile title = getAnimTitleTile(true);
        if (title != null)
        {
            title.getLayoutParams().topMargin = layoutInfo.nextTitleTopMargin;
            title.requestLayout();
        }
        TextTile subTitle = getAnimSubTitleTile(true);
        if (subTitle != null)
        {
            subTitle.getLayoutParams().topMargin = layoutInfo.nextSubTitleTopMargin;
            subTitle.requestLayout();
        }
        Tile image = getAnimImageTile(true);
        if (image != null)
        {
            image.getLayoutParams().topMargin = layoutInfo.nextImageTopMargin;
            image.requestLayout();
        }
    }

    /**
     * Only acts on multi-entry cards. It clears both flags, drops the pending message, stops
     * animators (end or cancel as requested), hides the incoming item title and restores the play
     * tile.
     */
    private void stopLoopPlay(boolean cancel)
    {
        if (hasMultipleElements())
        {
            loopRequested = false;
            loopStopped = true;
            loopHandler.removeMessages(MESSAGE_ANIM);
            stopLoopAnimators(cancel);
            hideTitleTile(false);
            hideNoPlayDrawable();
        }
    }

    /**
     * end() jumps each animator to its final value and runs its end listeners; cancel() stops it
     * where it is. Both references are cleared, so a second call does nothing.
     */
    private void stopLoopAnimators(boolean cancel)
    {
        LogUtils.d(logTag, "stopLoopPlayAnim: isCancel=", cancel );
        if (hideAnimator != null)
        {
            if (!cancel)
                hideAnimator.end();
            else
                hideAnimator.cancel();
            hideAnimator = null;
        }
        if (showAnimator != null)
        {
            if (!cancel)
                showAnimator.end();
            else
                showAnimator.cancel();
            showAnimator = null;
        }
    }

    /**
     * If there is no entry at index+1, the incoming set keeps its previous contents, but the
     * transition still plays.
     */
    private void prepareNextElement()
    {
        if (presenter == null)
            return;

        final VipBenefitItem.BenefitEntry element = presenter.getDataAt(index + 1);
        if (element == null)
            return;
        // 设置下一组要显示的数据
        // 设置成对view
        // title
        TextTile nextTitle = getAnimTitleTile(false);
        if (nextTitle != null)
        {
            nextTitle.getLayoutParams().topMargin = layoutInfo.nextTitleTopMargin;
            nextTitle.setText(element.getTitle());
            nextTitle.setVisibility(View.VISIBLE);
            setTileAlpha(nextTitle, 0);
            nextTitle.requestLayout();
        }
        TextTile nextSubTitle = getAnimSubTitleTile(false);
        if (nextSubTitle != null)
        {
            nextSubTitle.getLayoutParams().topMargin = layoutInfo.nextSubTitleTopMargin;
            nextSubTitle.setText(element.getSubTitle());
            nextSubTitle.setVisibility(View.VISIBLE);
            setTileAlpha(nextSubTitle, 0);
            nextSubTitle.requestLayout();
        }
        Tile nextImage = getAnimImageTile(false);
        if (nextImage != null)
        {
            nextImage.getLayoutParams().topMargin = layoutInfo.nextImageTopMargin;
            nextImage.setVisibility(View.VISIBLE);
            nextImage.setAlpha(0);
            nextImage.requestLayout();
        }
        TextTile nextItemTitle = getAnimItemTitleTile(false);
        if (nextItemTitle != null)
        {
            nextItemTitle.setVisibility(View.VISIBLE);
            nextItemTitle.setText(element.getItemTitle());
            nextItemTitle.getPaint().setAlpha(0);
        }
    }

    /**
     * The flag is passed straight to getAnimItemTitleTile's "cur" parameter, so false hides the
     * incoming set's item title, not the current one.
     */
    private void hideTitleTile(boolean next)
    {
        TextTile itemTitle = getAnimItemTitleTile(next);
        if (itemTitle != null)
        {
            itemTitle.getPaint().setAlpha(0);
            itemTitle.invalidate();
        }
    }

    /**
     * Without a saved drawable, the play tile is left as is.
     */
    private void hideNoPlayDrawable()
    {
        ImageTile playTile = getPlayBtnTile();
        if (playTile != null)
        {
            if(noPlayDrawable != null)
            {
                LogUtils.d(logTag, "hide mNoPlayDrawable=", noPlayDrawable);
                playTile.setImage(noPlayDrawable);
                playTile.setBackground(null);
                noPlayDrawable = null;
            }
        }
    }

    /**
     * Saves the tile's current image before replacing it; hideNoPlayDrawable puts it back. The
     * skin key comes from presenter.getKey(), or an empty string without a presenter. A
     * frame-based drawable is started so it animates.
     */
    private void showPlayDrawable()
    {
        ImageTile playTile = getPlayBtnTile();
        if (playTile != null)
        {
            noPlayDrawable = playTile.getImage();
            String theme = (presenter != null ? presenter.getKey() : "");
            Drawable playingGifDrawable = SkinTransformUtils.getInstance().
                    getPlayingGifDrawable(theme);
            LogUtils.d(logTag, "show mNoPlayDrawable=", noPlayDrawable, " playDrawable=", playingGifDrawable);
            playTile.setImage(playingGifDrawable);
            playTile.setBackground(SkinTransformUtils.getInstance().
                    getPlayingGifBackground(theme));
            if (playingGifDrawable instanceof AnimationDrawable)
            {
                ((AnimationDrawable) playingGifDrawable).start();
            }
        }
    }

    // ============================= 状态区 =============================

    private TextTile getAnimTitleTile(boolean cur)
    {
        // Even index: the first set is current and the second incoming. Odd index: the roles swap.
        // Example: at index 3, cur=true returns the second title tile.
        return (index % 2 == 0) ?
                (cur ? getTitleTile() : getNextTitleTile()) :
                (cur ? getNextTitleTile() : getTitleTile());
    }

    private TextTile getAnimSubTitleTile(boolean cur)
    {
        return (index % 2 == 0) ?
                (cur ? getSubTitleTile() : getNextSubTitleTile()) :
                (cur ? getNextSubTitleTile() : getSubTitleTile());
    }

    private TextTile getAnimItemTitleTile(boolean cur)
    {
        return (index % 2 == 0) ?
                (cur ? getItemTitleTile() : getNextItemTitleTile()) :
                (cur ? getNextItemTitleTile() : getItemTitleTile());
    }

    private ImageTile getAnimImageTile(boolean cur)
    {
        return (index % 2 == 0) ?
                (cur ? getImageTile() : getNextImageTile()) :
                (cur ? getNextImageTile() : getImageTile());
    }

    private void setTileAlpha(TextTile title, float nextAlpha)
    {
        title.setAlpha(nextAlpha);
    }

    // ============================= TILE区 =============================
    public ImageTile getImageTile()
    {
            // Tiles are looked up by id in the applied style and may be null when the style has no
            // such id; callers here check before use.
            return getImageTile("ID_BENEFIT_IMAGE");
    }
    public ImageTile getNextImageTile()
    {
            return getImageTile("ID_BENEFIT_NEXT_IMAGE");
    }


    private ImageTile getPlayBtnTile()
    {
        return getImageTile("ID_PLAY_BTN");
    }

    private ImageTile getBgImageTile()
    {
            return getImageTile("ID_BG");
    }

    private TextTile getTitleTile()
    {
            return getTextTile("ID_BENEFIT_TITLE");
    }

    private TextTile getNextTitleTile()
    {
            return getTextTile("ID_BENEFIT_NEXT_TITLE");
    }

    private TextTile getSubTitleTile()
    {
            return getTextTile("ID_BENEFIT_SUB_TITLE");
    }

    private TextTile getNextSubTitleTile()
    {
            return getTextTile("ID_BENEFIT_NEXT_SUB_TITLE");
    }



    private TextTile getItemTitleTile()
    {
           return getTextTile("ID_TITLE");
    }

    private TextTile getNextItemTitleTile()
    {
           return getTextTile("ID_NEXT_TITLE");
    }

    // ============================= 图片区 =============================

    private void showDefaultBgImage()
    {
        ImageTile bgTile = getBgImageTile();
        if (bgTile != null)
        {
            bgTile.setImage(bgTile.getDefaultImage());
        }
    }

    private void showDefaultNextImage()
    {
        ImageTile nextImageTile = getNextImageTile();
        if (nextImageTile != null)
        {
            nextImageTile.setImage(nextImageTile.getDefaultImage());
        }
    }

    /**
     * With no background tile, the bitmap reference is released rather than kept. A round-shaped
     * tile gets a rounded drawable honouring each corner flag; other shapes take the bitmap
     * directly.
     */
    private void setBgImage(Bitmap bitmap)
    {
        ImageTile bgImageTile = getBgImageTile();
        if (bgImageTile == null)
        {
            ImageUtils.releaseBitmapReference(bitmap);
            return;
        }
        Drawable drawable = null;
        if (bgImageTile.getShape() == ImageTile.Shape.ROUND) {
            drawable = ResourceUtil.getRoundedBitmapDrawable(bitmap,
                    bgImageTile.isLeftTopCornerRound(),
                    bgImageTile.isRightTopCornerRound(),
                    bgImageTile.isRightBottomCornerRound(),
                    bgImageTile.isLeftBottomCornerRound());
            bgImageTile.setImage(drawable);
        } else {
            bgImageTile.setImage(bitmap);
        }
    }

    private void setDefaultImage()
    {
        ImageTile imageTile = getImageTile();
        if (imageTile != null)
        {
            imageTile.setImage(imageTile.getDefaultImage());
        }
    }


    /**
     * As with the background, a missing target tile releases the bitmap reference instead of
     * keeping it.
     */
    private void setImage(Bitmap bitmap)
    {
        ImageTile imageTile = getImageTile();
        if (imageTile == null)
        {
            ImageUtils.releaseBitmapReference(bitmap);
            return;
        }
        imageTile.setImage(bitmap);
    }

    private void setNextImage(Bitmap bitmap)
    {
        ImageTile nextImageTile = getNextImageTile();
        if (nextImageTile == null)
        {
            ImageUtils.releaseBitmapReference(bitmap);
            return;
        }
        nextImageTile.setImage(bitmap);
    }

    // ============================= 杂七杂八区 =============================

    private void setItemStyle(DataPresenter dataPresenter)
    {
        // A local style name builds a StyleFile; any other name is applied together with the
        // presenter's theme.
        String tplV2 = dataPresenter.getModel().getStyle().getName();
        String theme = dataPresenter.getTheme();
        if (StyleFile.isLocalStyle(tplV2))
        {
            StyleFile styleFile = new StyleFile(tplV2);
            setLocalStyle(styleFile);
        }
        else
        {
            setStyle(tplV2, theme);
        }
    }

    /**
     * Before layout a tile can report zero size; the view's own size is then used for the request.
     */
    private int getBgTileWidth()
    {
        Tile tile = getBgImageTile();
        return tile != null && tile.getWidth() > 0 ? tile.getWidth() : getWidth();
    }

    private int getBgTileHeight()
    {
        Tile tile = getBgImageTile();
        return tile != null && tile.getHeight() > 0 ? tile.getHeight() : getHeight();
    }

    private String getBgUrl()
    {
        // The background URL is taken from presenter.getTitle(); it is null when there is no valid
        // presenter.
        return isIllegalPresenter() ? null : presenter.getTitle();
    }

    private int getImageTileWidth()
    {
        Tile tile = getImageTile();
        if (tile != null && tile.getWidth() > 0)
            return tile.getWidth();

        LogUtils.w(logTag, "image tile's width <= 0");
        return getWidth();
    }

    private int getImageTileHeight()
    {
        Tile tile = getImageTile();
        if (tile != null && tile.getHeight() > 0)
            return tile.getHeight();

        LogUtils.w(logTag, "image tile's height <= 0");
        return getHeight();
    }

    private int getNextImageTileWidth()
    {
        Tile tile = getNextImageTile();
        if (tile != null && tile.getWidth() > 0)
            return tile.getWidth();

        LogUtils.w(logTag, "next image tile's width <= 0");
        return getWidth();
    }

    private int getNextImageTileHeight()
    {
        Tile tile = getNextImageTile();
        if (tile != null && tile.getHeight() > 0)
            return tile.getHeight();

        LogUtils.w(logTag, "next image tile's height <= 0");
        return getHeight();
    }

    /**
     * Each loader callback shows the default image on error and puts a bitmap on its tile. Both
     * act only while a valid presenter is bound; otherwise the bitmap is released. GIF results are
     * ignored.
     */
    private void init()
    {
        setTag(Constants.TAG_FOCUS_SHAKE, true);
        // callbacks
        bgLoader = new com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId();
        bgLoadCallback = new com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId.LoadCallback() {
            @Override
            public void onError() {
                if (!isIllegalPresenter())
                {
                    resetBackground();
                }
            }

            @Override
            public void onBitmap(Bitmap data) {
                if (isIllegalPresenter())
                {
                    ImageUtils.releaseBitmapReference(data);
                }
                else
                {
                    setBgImage(data);
                }
            }

            @Override
            public void onGif(GifDrawable data) {

            }
        };
        imageLoader = new com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId();
        imageLoadCallback = new com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId.LoadCallback() {
            @Override
            public void onError() {
                if (!isIllegalPresenter())
                {
                    recycleAndShowDefaultImage();
                }
            }

            @Override
            public void onBitmap(Bitmap data) {
                if (isIllegalPresenter())
                {
                    ImageUtils.releaseBitmapReference(data);
                }
                else
                {
                    setImage(data);
                }
            }

            @Override
            public void onGif(GifDrawable data) {

            }
        };
        nextImageLoader = new com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId();
        nextImageLoadCallback = new com.norlelor.video.lib.share.uikit2.item.presenter.BaseDetailJobWithId.LoadCallback() {
            @Override
            public void onError() {
                if (!isIllegalPresenter())
                {
                    resetNextImage();
                }
            }

            @Override
            public void onBitmap(Bitmap data) {
                if (isIllegalPresenter())
                {
                    ImageUtils.releaseBitmapReference(data);
                }
                else
                {
                    setNextImage(data);
                }
            }

            @Override
            public void onGif(GifDrawable data) {

            }
        };
        // Each MESSAGE_ANIM triggers one transition; advanceLoopIndex posts the next one when the
        // show animator ends.
        loopHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                LogUtils.d(logTag, "handle message: what=", msg.what);
                if (msg.what == MESSAGE_ANIM)
                {
                    playLoopAnimators();
                }
            }
        };
    }
}
