/*
 * Turns one PUGCModel into a focusable list card with a cover image, a title bar and three
 * buttons, and reports button clicks and focus changes to listeners set by the card's owner.
 * bindInfo stores the expected cover URL as a tag on the image, and loadImage's callback shows a
 * bitmap only while that tag still matches, so bindInfo must run first. While attached, the card
 * listens to global focus changes through a ViewObserverRegistry and remembers the last focused
 * child, which it uses to restore focus when focus comes back into the card. The card never calls
 * showFocusStyle or showNormalStyle itself.
 */
package com.norlelor.video.pugc.video.list.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.helper.ViewObserverRegistry;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.pugc.data.model.PUGCModel;
import com.norlelor.video.pugc.video.widget.FullScreenButton;
import com.norlelor.video.pugc.video.widget.LeftSlashButton;
import com.norlelor.video.pugc.video.widget.RightSlashButton;
import com.sccngitv.rzd.R;

public class PUGCPlayerItemView extends RelativeLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener {

    private static final String TAG = "PUGCPlayerListItemView";
    private TextView titleTv;
    private View titleBackground;

    private GalaImageView coverImage;

    private LeftSlashButton avatarButton;
    private RightSlashButton followButton;
    private FullScreenButton fullScreenButton;

    /**
     * Child that held focus most recently inside this card. It is updated when focus moves between
     * children or leaves the card, can be set from outside, and is tried first by
     * onRequestFocusInDescendants.
     */
    private View lastFocusView;

    private FocusMoveListener focusMoveListener;

    private LayoutFocusListener itemFocusChangeListener;
    private View.OnClickListener btnClickListener;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow, as reported by isAttached.
     */
    private boolean attached = false;

    /**
     * Registry through which this card adds its global focus listener on attach and removes it on
     * detach.
     */
    private ViewObserverRegistry focusHelper;
    /**
     * Inflates the layout into this view and routes all three buttons to this view's onClick,
     * which forwards to btnClickListener. FOCUS_AFTER_DESCENDANTS lets the buttons take focus
     * first, so the card itself takes focus only when no descendant does. The title background
     * starts in the same normal colour that showNormalStyle sets.
     */
    private void initView(Context context) {
        LogUtils.i(TAG, "initView");
        inflate(context, R.layout.a_pugc_palyer_list_item, this);
        coverImage = (GalaImageView) findViewById(R.id.a_pugc_video_iv_cover);
        titleTv = (TextView) findViewById(R.id.a_pugc_videotv_title);
        titleBackground = findViewById(R.id.a_pugc_video_fl_title);
        avatarButton = (LeftSlashButton) findViewById(R.id.a_pugc_avatar_btn);
        followButton = (RightSlashButton) findViewById(R.id.a_pugc_follow_btn);
        fullScreenButton = (FullScreenButton) findViewById(R.id.a_pugc_fullscreen_btn);

        avatarButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setClipChildren(false);
        setClipToPadding(false);

        titleBackground.setBackgroundColor(ResourceUtil.getColor(R.color.a_pugc_color_video_list_bg_normal));
        setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V3);
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, "");

        focusHelper = new ViewObserverRegistry(this);
    }


    /**
     * Does nothing once detached, because onDetachedFromWindow clears the listener.
     */
    private void notifyFocusChange(View view, boolean hasFocus) {
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onLayoutFocusChange(view, hasFocus);
        }
    }

    public PUGCPlayerItemView(Context context) {
        this(context, null);
    }

    public PUGCPlayerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The focus flags set here are set again inside initView.
     */
    public PUGCPlayerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initView(context);
    }

    /**
     * Builds the cover URL at the 1280 size and tags it on the image, so a late bitmap from an
     * earlier bind is dropped in loadImage. When the up user is an empty item, both user buttons
     * are hidden and the album title is shown. Otherwise the title is hidden and the buttons are
     * bound to the user and its follow state.
     */
    public void bindInfo(PUGCModel itemModel) {
        String url = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._1280_0, itemModel.getAlbum().fstFrmCov);
        coverImage.setTag(R.id.a_pugc_player_item_cover_id, url);
        if (itemModel.getUpUser().isEmptyItem()) {
            avatarButton.setVisibility(GONE);
            followButton.setVisibility(GONE);

            // Falls back to tvName when shortName is null or empty. For example, shortName "" with
            // tvName "Clip" shows "Clip".
            String title = !TextUtils.isEmpty(itemModel.getAlbum().shortName) ? itemModel.getAlbum().shortName : itemModel.getAlbum().tvName;
            titleTv.setText(title);
            titleTv.setVisibility(VISIBLE);
        } else {
            avatarButton.setVisibility(VISIBLE);
            followButton.setVisibility(VISIBLE);

            titleTv.setText("");
            titleTv.setVisibility(GONE);
            avatarButton.bindData(itemModel.getUpUser());
            followButton.bindData(itemModel.getUpUser().isFollowed());
        }
    }


    public void hideWindowCoverView() {
        coverImage.setVisibility(GONE);
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * The avatar image is requested before the album check, so it still loads when the album is
     * null. A null model returns before anything loads. An empty URL returns without a request and
     * leaves the cover as it is.
     */
    public void loadImage(PUGCModel itemModel) {
        if (itemModel == null) {
            LogUtils.e(TAG, "loadImage, itemModel == null");
            return;
        }
        avatarButton.loadImage(itemModel.getUpUser());
        if (itemModel.getAlbum() == null) {
            LogUtils.e(TAG, "loadImage, album == null");
            return;
        }
        final String url = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._1280_0, itemModel.getAlbum().fstFrmCov);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest = new ImageRequest(url);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, coverImage, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                // The bitmap is shown only if the cover's tag still equals the URL this request
                // was made for. Otherwise the card has been rebound since the request started, so
                // the bitmap reference is released instead of being shown.
                if (bitmap != null) {
                    if (coverImage != null && url.equals(coverImage.getTag(R.id.a_pugc_player_item_cover_id))) {
                        LogUtils.d(TAG, "loadImageSuccess, url: ", url);
                        coverImage.setImageBitmap(bitmap);
                    } else {
                        ImageUtils.releaseBitmapReference(bitmap);
                    }
                }
            }

            // A failed load leaves the cover showing whatever it had before.
            @Override
            public void onFailure(ImageRequest request, Exception e) {

            }
        });
    }

    /**
     * Focus tracking starts only while the card is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i(TAG, "onAttachedToWindow");

        attached = true;

        if (focusHelper != null) {
            focusHelper.addGlobalFocusChangeListener(this);
        }
    }

    /**
     * Passes the clicked button itself on, so the listener tells the three buttons apart by the
     * view it receives.
     */
    @Override
    public void onClick(View view) {
        if (btnClickListener != null) {
            btnClickListener.onClick(view);
        }
    }

    /**
     * Clears the focus-move and focus-change listeners as well, so an owner that re-attaches the
     * card must set them again. btnClickListener is kept.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(TAG, "onDetachedFromWindow");
        attached = false;
        if (focusHelper != null) {
            focusHelper.removeGlobalFocusChangeListener(this);
        }
        focusMoveListener = null;
        itemFocusChangeListener = null;
    }

    /**
     * Handles three cases: focus leaving the card (remember the old child, report false), entering
     * it (report true), and moving between its children (remember the new child, report the move).
     * Changes that involve neither the old nor the new view inside the card are ignored. Entering
     * does not update lastFocusView.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (BlocksView.containsView(this, oldFocus) && !BlocksView.containsView(this, newFocus)) {
            lastFocusView = oldFocus;
            notifyFocusChange(this, false);
        } else if (!BlocksView.containsView(this, oldFocus) && BlocksView.containsView(this, newFocus)) {
            notifyFocusChange(this, true);
        } else if (BlocksView.containsView(this, oldFocus) && BlocksView.containsView(this, newFocus)) {
            // 焦点在子项间移动
            lastFocusView = newFocus;
            if (focusMoveListener != null) {
                focusMoveListener.onFocusMove(this, oldFocus, newFocus);
            }
        }
    }

    /**
     * Tries the last focused child first, then the full-screen button, then the default descendant
     * search. The first available choice's result is returned as is, so a refusal from
     * lastFocusView yields false without trying the later choices.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (lastFocusView != null) {
            return lastFocusView.requestFocus(direction, previouslyFocusedRect);
        }
        if (fullScreenButton != null) {
            return fullScreenButton.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void setItemFocusMoveListener(FocusMoveListener listener) {
        this.focusMoveListener = listener;
    }

    public void setLastFocusView(View view) {
        this.lastFocusView = view;
    }

    public void setOnBtnClickListener(View.OnClickListener listener) {
        this.btnClickListener = listener;
    }

    public void setOnItemFocusChangeListener(LayoutFocusListener listener) {
        this.itemFocusChangeListener = listener;
    }

    /**
     * Switches the title to the focused colours and marks all three buttons selected.
     * showNormalStyle undoes every one of these changes.
     */
    public void showFocusStyle() {
        titleBackground.setBackgroundColor(ResourceUtil.getColor(R.color.a_pugc_color_video_list_bg_focus));
        titleTv.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_player_list_title_focus));

        avatarButton.setSelected(true);
        followButton.setSelected(true);
        fullScreenButton.setSelected(true);
    }

    public void showNormalStyle() {
        titleBackground.setBackgroundColor(ResourceUtil.getColor(R.color.a_pugc_color_video_list_bg_normal));
        titleTv.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_player_list_title_normal));

        avatarButton.setSelected(false);
        followButton.setSelected(false);
        fullScreenButton.setSelected(false);
    }


    /**
     * Makes the cover visible before setting its image. A null bitmap falls back to the loading
     * background drawable.
     */
    public void showPlaybackCoverViewDefault(Bitmap defaultBitmap) {
        showWindowCoverView();
        if (defaultBitmap == null) {
            coverImage.setImageResource(R.drawable.share_loadingview_bg);
            LogUtils.d(TAG, "coverIv defaultBitmap == null");
        } else {
            coverImage.setImageBitmap(defaultBitmap);
        }
    }

    public void showWindowCoverView() {
        coverImage.setVisibility(VISIBLE);
    }
}
