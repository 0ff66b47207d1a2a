/*
 * Renders one home-page card that hosts a small video window: a cover image sits over a video
 * container, and a title bar and play icon are inflated lazily from view stubs. Each lifecycle
 * callback (bind, show, hide, unbind) first passes through a ViewFlagHelper gate, then goes to the
 * bound ItemComponent presenter. The presenter receives this view through bindView and drives it
 * with the cover, title and icon methods. Wave-animation queries go to a WaveAnimAdapter that is
 * built with this view and bound to the same item. When the presenter's title mode is 1, the title
 * is laid out below the bottom edge, and both the drawing rect and the scale pivot grow to include
 * it.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.home.setting.HomeSettings;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatRelativeLayout;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.sccngitv.rzd.R;

public class SmallWindowView extends GalaCompatRelativeLayout implements IViewLifecycle<ItemComponent>, PlayerWindowView, WaveAnimView.WaveAnimItem {
    /**
     * Each stub is inflated at most once, by the first show call. Until then playIcon, flTitle and
     * title stay null, which is why every method that touches them checks for null.
     */
    private ViewStub playIconStub;
    private ViewStub titleStub;
    /**
     * Holds the last direction passed to focusSearch. getFocusedRect reads it to shape the rect
     * used for downward moves.
     */
    private int focusDirection;
    protected ImageView coverView;
    protected FrameLayout flTitle;
    protected ItemComponent localPresenter;
    protected ImageView playIcon;
    protected FrameLayout smallWindowVideo;
    protected String TAG;
    protected TextView title;
    private final ViewFlagHelper itemLifecycleHelper;
    /**
     * Set in onBind from the presenter's title mode. getDrawingRect and onLayout read it to decide
     * whether the title sits outside the view.
     */
    private boolean titleOut;

    public SmallWindowView(@NonNull Context context) {
        this(context, null);
    }

    public SmallWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Rect();
        this.titleOut = false;
        // The tag must be built before init, because init logs with it.
        this.TAG = LogRecordUtils.buildLogTag(this, "SmallWindowView");
        this.itemLifecycleHelper = new ViewFlagHelper();
        init(context);
    }

    private void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists only from API 16; older releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public void clearCoverView() {
        // The tag is cleared at once on the calling thread, but the bitmap is cleared later on the
        // UI thread. So isAlbumShowing and isDefaultOrNoneShowing return false before the image is
        // actually gone.
        this.coverView.setTag(null);
        RunUtil.runOnUiThread(new Runnable() {
            public void run() {
                SmallWindowView.this.coverView.setImageBitmap(null);
            }
        });
    }

    /**
     * A field initializer runs right after super(), so the adapter exists before the constructor
     * body calls init.
     */
    private WaveAnimAdapter playHelper = new WaveAnimAdapter(this);

    @Override
    public boolean enableWaveAnim() {
        return playHelper.enableWaveAnim();
    }

    public void fadeIn() {
        AnimationUtil.fadeInAnimation(this.coverView, 0.2f);
    }

    public void fadeOut() {
        AnimationUtil.fadeOutAnimation(this.coverView, 1.0f);
    }

    @Override
    public View focusSearch(int direction) {
        // The direction is recorded before delegating, so a later getFocusedRect call for the same
        // move knows it.
        this.focusDirection = direction;
        return super.focusSearch(direction);
    }

    public void getDrawingRect(Rect outRect) {
        super.getDrawingRect(outRect);
        if (!this.titleOut) {
            return;
        }
        if (this.flTitle != null && this.flTitle.getVisibility() != GONE) {
            // A height of 0 means the title has not been measured yet. Measuring it with
            // UNSPECIFIED specs gives its natural height. For example, with a bottom of 200 and a
            // title of 40, outRect.bottom becomes 240.
            if (this.flTitle.getMeasuredHeight() == 0) {
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                this.flTitle.measure(widthMeasureSpec, heightMeasureSpec);
            }
            outRect.bottom = outRect.bottom + this.flTitle.getMeasuredHeight();
        }

    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        // For downward moves the rect shrinks to a 1px-wide strip at its left edge. For example,
        // (100,50,400,250) becomes (100,50,101,250), so the search below starts from the left edge
        // instead of the full width.
        if (this.focusDirection == FOCUS_DOWN) {
            int left = r.left;
            r.set(left, r.top, left + 1, r.bottom);
        }

    }

    public String getGlobalPlayingTheme() {
        return playHelper.getGlobalPlayingTheme();
    }

    @Override
    public float getItemScale() {
        return playHelper.getItemScale();
    }

    @Override
    public Drawable getPlayBtn() {
        return playHelper.getPlayBtn();
    }

    @Override
    public float getPlayBtnCenterX() {
        return playHelper.getPlayBtnCenterX();
    }

    @Override
    public float getPlayBtnCenterY() {
        return playHelper.getPlayBtnCenterY();
    }

    public ImageView getPlayIcon() {
        return this.playIcon;
    }

    public FrameLayout getVideoShowInView() {
        return this.smallWindowVideo;
    }

    @Override
    public Context getViewContext() {
        return this.getContext();
    }

    @Override
    public int getWaveColor() {
        return playHelper.getWaveColor();
    }

    public void hideAndRemoveVideo() {
        LogUtils.i(this.TAG, "hideAndRemoveVideo");
        if (this.smallWindowVideo.getChildCount() > 0) {
            this.smallWindowVideo.removeAllViews();
        }

    }

    public void hideCover(boolean doAnim) {
        // The cover is tagged as default-or-none even though it is hidden, so
        // isDefaultOrNoneShowing returns true after this call.
        this.coverView.setVisibility(GONE);
        this.coverView.setTag("default_or_none_cover");
        if (doAnim) {
            this.fadeOut();
        }

    }

    public void hidePlayCuteImage() {
        if (this.playIcon != null) {
            this.playIcon.setVisibility(GONE);
        }

    }

    public void hideTitleAndPlayIcon() {
        if (this.playIcon != null) {
            // INVISIBLE, not GONE: showTitleAndPlayIcon restores the icon only from INVISIBLE. An
            // icon set GONE by hidePlayCuteImage therefore stays hidden.
            this.playIcon.setVisibility(INVISIBLE);
            Drawable drawable = this.playIcon.getDrawable();
            // Stops the frame animation that setPlayIcon starts when the front drawable is an
            // AnimationDrawable.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
        if (this.flTitle != null) {
            this.flTitle.setVisibility(INVISIBLE);
        }
    }

    public void hideVideo() {

    }

    protected void init(Context context) {
        LogUtils.i(this.TAG, "init");
        // The layout is inflated into this view. The two stubs are only looked up here, not
        // inflated.
        inflate(context, R.layout.epg_layout_small_window_player, this);
        smallWindowVideo = this.findViewById(R.id.fl_small_window_video);
        coverView = this.findViewById(R.id.iv_cover_view);
        this.titleStub = this.findViewById(R.id.vs_small_window_player_title);
        this.playIconStub = this.findViewById(R.id.vs_small_window_player_icon);
        this.setFocusable(true);
        // Blocking descendants makes this view, not its children, take focus and report focus
        // state.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.setClickable(true);
        // Turning off clipping here keeps children placed past this view's bounds visible, such as
        // the title laid out below the bottom edge.
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    public boolean isAlbumShowing() {
        // The tag is compared against literals set by setCoverBitmap, hideCover and the
        // default-cover setters. Calling equals on the literal handles a null tag.
        return "album_cover".equals(this.coverView.getTag());
    }

    public boolean isCoverShowing() {
        return this.coverView.getVisibility() == VISIBLE;
    }

    public boolean isDefaultOrNoneShowing() {
        return "default_or_none_cover".equals(this.coverView.getTag());
    }

    public boolean isInFocused() {
        return this.isFocused();
    }

    protected boolean isTitleOut() {
        // This throws if no presenter is bound. onBind calls it only after checking localPresenter
        // for null.
        return this.localPresenter.getTitleMode() == 1;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.titleOut) {
            // Without an outside title, the scale pivot is the view's center.
            this.setPivotY((float) (this.getHeight() / 2));
            this.setPivotX((float) (this.getWidth() / 2));
        } else {
            // Title sits below the view, so lay it out past the bottom edge and center the pivot on both
            if (this.flTitle != null && this.flTitle.getVisibility() != GONE) {
                LayoutParams params = (LayoutParams) this.flTitle.getLayoutParams();
                // The title is placed just below the view. For example, with height 200, topMargin
                // 10 and a title of 40, the title spans 210 to 250. The pivot then becomes
                // (200+10+40)/2 = 125, with integer division done before the float cast.
                this.flTitle.layout(this.flTitle.getLeft(), this.getHeight() + params.topMargin, this.flTitle.getRight(), this.getHeight() + params.topMargin + this.flTitle.getMeasuredHeight());
                this.setPivotX((float) (this.getWidth() / 2));
                this.setPivotY((float) ((this.getHeight() + params.topMargin + this.flTitle.getMeasuredHeight()) / 2));
            }

            if (this.playIcon != null && this.playIcon.getVisibility() != GONE) {
                LayoutParams params = (LayoutParams) this.playIcon.getLayoutParams();
                // The icon is pinned above the bottom edge. For example, with height 200,
                // bottomMargin 8 and an icon of 30, it spans 162 to 192.
                this.playIcon.layout(this.playIcon.getLeft(), this.getHeight() - params.bottomMargin - this.playIcon.getMeasuredHeight(), this.playIcon.getRight(), this.getHeight() - params.bottomMargin);
            }
        }

    }

    public void onBind(ItemComponent info) {
        Log.i(this.TAG, "onBind: " + info);
        Item item = info == null ? null : info.getItem();
        // When the helper's onBind returns true, the whole bind is skipped: the presenter, the
        // tags, titleOut and playHelper all keep their previous state.
        if (this.itemLifecycleHelper.onBind(item)) {
            return;
        }
        this.localPresenter = info;
        if (this.localPresenter != null) {
            // The presenter gets this view through bindView before onAttached, so its attach and
            // showDefaultCover steps can already drive the view.
            this.localPresenter.bindView(this);
            this.localPresenter.onAttached();
            // These tags are read by CardFocusHelper, keyed by its constants, to pick the focus
            // background and theme.
            this.setTag(CardFocusHelper.TAG_FOCUS_RES, this.localPresenter.getFocusBackground());
            this.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, this.localPresenter.getTheme());
            // When item scaling is off in the home settings, the card is tagged not to scale, with
            // an end scale of 1.0.
            if (!HomeSettings.isItemScaleEnabled()) {
                this.setTag(CardFocusHelper.TAG_NOT_SCALE, true);
                this.setTag(CardFocusHelper.TAG_FOCUS_END_SCALE, 1.0F);
            }
            this.localPresenter.showDefaultCover();
        }
        this.itemLifecycleHelper.onPrepare(item);
        // Computed only after the presenter is assigned; a null info leaves titleOut false.
        this.titleOut = this.localPresenter != null && this.isTitleOut();
        // The wave adapter is bound to the item even when it is null.
        playHelper.bind(item);
    }

    public void onHide(ItemComponent info) {
        Log.i(this.TAG, "onHide: " + info);
        Item item = info == null ? null : info.getItem();
        // Hide uses the same gate: a true result skips both the presenter and the visibility
        // update.
        if (this.itemLifecycleHelper.onHide(item)) {
            return;
        }
        if (this.localPresenter != null) {
            this.localPresenter.hide();
        }
        this.itemLifecycleHelper.onVisibilityChanged(item);
    }

    public void onShow(ItemComponent info) {
        Log.i(this.TAG, "onShow: " + info);
        Item item = info == null ? null : info.getItem();
        if (this.itemLifecycleHelper.onShow(item)) {
            return;
        }
        if (this.localPresenter != null) {
            // The presenter is notified first; the helper then records the visibility change.
            this.localPresenter.doOnShow(false);
        }
        this.itemLifecycleHelper.onVisibilityChanged(item);
    }

    public void onUnbind(ItemComponent info) {
        Log.i(this.TAG, "onUnbind: " + info);
        Item item = info == null ? null : info.getItem();
        if (this.itemLifecycleHelper.onUnbind(item)) {
            return;
        }

        if (this.localPresenter != null) {
            this.localPresenter.stopOrHide(true, false, true);
            this.localPresenter.unregisterLifeCycle();
            // The cover is cleared only when a presenter was bound. Its tag resets now and its
            // bitmap resets later on the UI thread.
            this.clearCoverView();
        }

        // The helper is told to recycle even when no presenter was bound.
        this.itemLifecycleHelper.onRecycle(item);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        // The tag is set alongside the bitmap so isAlbumShowing returns true for it.
        this.coverView.setTag("album_cover");
        this.coverView.setImageBitmap(bitmap);
    }

    public void setOnFocusListener(OnFocusChangeListener listener) {
        this.setOnFocusChangeListener(listener);
    }

    public void setPlayIcon(Drawable frontDrawable, Drawable backgroundDrawable) {
        if (this.playIcon != null) {
            this.playIcon.setBackgroundDrawable(backgroundDrawable);
            this.playIcon.setImageDrawable(frontDrawable);
            // The animation started here is stopped by hideTitleAndPlayIcon.
            if (frontDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) frontDrawable).start();
            }
        }

    }

    public void setSingleDefaultCover() {
        this.coverView.setImageDrawable(this.getResources().getDrawable(R.drawable.share_default_image));
        // Both default covers share this tag, so isDefaultOrNoneShowing cannot tell them apart
        // from each other or from a hidden cover.
        this.coverView.setTag("default_or_none_cover");
    }

    public void setTextChainDefaultCover() {
        this.coverView.setImageDrawable(this.getResources().getDrawable(R.drawable.small_window_default_bg));
        this.coverView.setTag("default_or_none_cover");
    }

    /**
     * Until showTitleAndPlayIcon inflates the title, this does nothing and the text is not kept
     * for later.
     */
    public void setTitle(CharSequence title) {
        if (this.title != null) {
            this.title.setText(title);
        }

    }

    public void setTitleBackground(Drawable drawable) {
        if (this.flTitle != null) {
            this.setBackgroundCompat(this.flTitle, drawable);
        }

    }

    public void setTitleColor(int color) {
        if (this.title != null) {
            this.title.setTextColor(color);
        }

    }

    public void showCover() {
        this.coverView.setVisibility(VISIBLE);
    }

    public void showPlayCuteImage() {
        if (this.playIcon == null) {
            // A ViewStub can inflate only once, so the null check limits inflation to the first
            // call. Later calls reuse the view.
            this.playIcon = (ImageView) this.playIconStub.inflate();
        }

        if (this.playIcon != null) {
            this.playIcon.setVisibility(VISIBLE);
        }

    }

    public void showTitleAndPlayIcon() {
        if (this.playIcon == null) {
            this.playIcon = (ImageView) this.playIconStub.inflate();
        }

        if (this.flTitle == null) {
            this.flTitle = (FrameLayout) this.titleStub.inflate();
        }

        if (this.title == null && this.flTitle != null) {
            // The text view lives inside the inflated title frame, so it is looked up only after
            // that frame exists.
            this.title = this.flTitle.findViewById(R.id.tv_title);
        }

        // Only an INVISIBLE icon is restored, so one set GONE stays GONE.
        if (this.playIcon != null && this.playIcon.getVisibility() == INVISIBLE) {
            this.playIcon.setVisibility(VISIBLE);
        }

        if (this.flTitle != null) {
            this.flTitle.setVisibility(VISIBLE);
        }
    }

    public void showVideo() {
        // Only logs; the video container is not changed here.
        LogUtils.i(this.TAG, "showVideo");
    }
}
