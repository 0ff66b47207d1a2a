/*
 * A focusable playback window view that shows a cover, an error or a plain placeholder over the
 * area where the player is placed, and reports that area's size and window position. It implements
 * the item lifecycle by forwarding bind, show, hide and unbind to the presenter it receives. It
 * keeps the bound presenter so that detaching from the window can be forwarded too. Focus and
 * normal styles recolor the title bar and show or hide the animated playing icon.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.sccngitv.rzd.R;

public class SuikeVideoWindowView extends RelativeLayout implements SuikePlayerWindowView,
        IViewLifecycle<SuikeVideoItemPresenter> {

    private TextView titleView;
    private ImageView playIcon;
    private TextView errorView;
    private FrameLayout titleContainer;
    private RelativeLayout coverLayout;
    private GalaImageView coverImage;
    /**
     * Tracks whether the view is in a window; the attach and detach callbacks set it and
     * isAttached reads it.
     */
    private boolean attached = false;
    private final String logTag = LogRecordUtils.buildLogTag(this, "suike/windowView");

    private SuikeVideoItemPresenter presenter;

    public SuikeVideoWindowView(Context context) {
        this(context, null);
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        LogUtils.i(logTag, "initView");

        RelativeLayout.inflate(context, R.layout.epg_suike_shortvideo_window, this);

        coverLayout = (RelativeLayout) this.findViewById(R.id.rl_cover);
        coverImage = (GalaImageView) this.findViewById(R.id.iv_cover);
        errorView = (TextView) this.findViewById(R.id.tv_error);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleContainer = (FrameLayout) this.findViewById(R.id.fl_title);
        playIcon = (ImageView) this.findViewById(R.id.play_icon);

        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // The window takes focus as a whole; its children never receive it.
        this.setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS);
        this.setClipChildren(false);
        this.setClipToPadding(false);

        // Starts in the unfocused look, with the playing icon hidden.
        showNormalStyle();

        setupPlayIcon();
    }

    private void setupPlayIcon() {
        playIcon.setImageDrawable(SkinTransformUtils.getInstance().getPlayingGifDrawable(""));
        playIcon.setBackgroundDrawable(SkinTransformUtils.getInstance().getPlayingGifBackground(""));
        // The skin's playing drawable is treated as a frame animation and started here, unless it
        // is already running.
        AnimationDrawable frameAnimation =
                (AnimationDrawable) playIcon.getDrawable();
        if (frameAnimation != null && !frameAnimation.isRunning()) {
            frameAnimation.start();
        }
    }

    /**
     * The cover layout marks the player's area, so its window position and size place the player;
     * the sizes read 0 before layout or when the cover is null.
     */
    @Override
    public void getLocation(int[] position) {
        coverLayout.getLocationInWindow(position);
    }

    @Override
    public int getPlayerHeight() {
        if (coverLayout != null) {
            return coverLayout.getHeight();
        }
        return 0;
    }

    @Override
    public int getPlayerWidth() {
        if (coverLayout != null) {
            return coverLayout.getWidth();
        }
        return 0;
    }

    @Override
    public void hideWindowCoverView() {
        coverLayout.setVisibility(GONE);
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(logTag, "onAttachedToWindow");
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(logTag, "onDetachedFromWindow");
        attached = false;
        // Uses the presenter stored by onBind, because detaching gives no presenter argument.
        if (presenter != null) {
            presenter.onDetachedFromWindow();
        }
    }

    @Override
    public void showFocusStyle() {
        // Opaque title bar with dark text on focus; the playing icon's background is reloaded from
        // the skin before it is shown.
        titleContainer.setBackgroundColor(Color.parseColor("#FEF5F8"));
        titleView.setTextColor(Color.parseColor("#2B2B2B"));
        
        playIcon.setBackgroundDrawable(SkinTransformUtils.getInstance().getPlayingGifBackground(""));
        playIcon.setVisibility(VISIBLE);
    }

    @Override
    public void showNormalStyle() {
        // Same tint as the focus color at alpha 0x26, about 15% opacity, with light text.
        titleContainer.setBackgroundColor(Color.parseColor("#26FEF5F8"));
        titleView.setTextColor(Color.parseColor("#F8F8F8"));
        playIcon.setVisibility(GONE);
    }

    /**
     * The three cover states share one layout: this one shows a cover image, showWindowCoverView
     * shows neither image nor error, and showWindowErrorView shows only the error text. Each of
     * them also clears the title.
     */
    @Override
    public void showPlaybackCoverView(String coverUrl) {
        coverLayout.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        titleView.setText("");

        // Requests the cover sized for 480 by 270 rather than the full image.
        String picUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, coverUrl);
        ImageRequest imageRequest = new ImageRequest(picUrl);
        coverImage.setImageRequest(imageRequest);
    }

    @Override
    public void showWindowCoverView() {
        coverLayout.setVisibility(VISIBLE);
        coverImage.setVisibility(GONE);
        errorView.setVisibility(GONE);
        titleView.setText("");
    }

    @Override
    public void showWindowErrorView() {
        coverLayout.setVisibility(VISIBLE);
        coverImage.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        titleView.setText("");
    }

    @Override
    public void updateTitle(String title) {
        titleView.setText(title);
    }

    public SuikeVideoWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so initView runs exactly once however the view is
     * created.
     */
    public SuikeVideoWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onBind(SuikeVideoItemPresenter presenter) {
        LogUtils.i(logTag, "onBind");

        // The presenter is given this view before its own onBind runs. A null presenter skips
        // binding, but the focus tags are still set.
        if (presenter != null) {
            this.presenter = presenter;
            presenter.bindPlayerView(this.getContext(), this);
            presenter.onBind();
        }
        // Tags for CardFocusHelper: the home focus resource and an explicitly empty ends-with
        // value.
        setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, "");
    }

    /**
     * Hide, show and unbind forward to the presenter passed in, not the stored one, and do nothing
     * for null.
     */
    @Override
    public void onHide(SuikeVideoItemPresenter presenter) {
        LogUtils.i(logTag, "onHide");

        if (presenter != null) {
            presenter.onHide();
        }
    }

    @Override
    public void onShow(SuikeVideoItemPresenter presenter) {
        LogUtils.i(logTag, "onShow");

        if (presenter != null) {
            presenter.onShow();
        }
    }

    @Override
    public void onUnbind(SuikeVideoItemPresenter presenter) {
        LogUtils.i(logTag, "onUnbind");

        if (presenter != null) {
            presenter.onUnbind();
        }
    }

}
