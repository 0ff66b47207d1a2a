/*
 * Renders one PUGC video list row inflated from a_pugc_video_list_item, with a cover image, play
 * icon, icon-text description and time text. loadImage fetches a 480x270 cover asynchronously and
 * keeps it only if the cover's tag still names that url. setFocusStyle, setNormalStyle and
 * showPlayingState switch the background, text color, line limit and playing icon. The style
 * methods depend on iconTextProvider, which no method here assigns.
 */
package com.norlelor.video.pugc.video.list.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.ai.IconTextView;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class PUGCVideoItemView extends RelativeLayout {
    /**
     * Tag key on coverImage under which the expected cover url must be stored for loadImage to
     * apply a result.
     */
    static final int imageTagKey;
    /**
     * Package-visible and null until set; while null, showPlayingState does nothing and the style
     * methods leave line limits alone.
     */
    BaseIconTextProvider iconTextProvider;
    RelativeLayout contentLayout;
    GalaImageView coverImage;
    IconTextView contentText;
    ImageView playIcon;
    TextView timeText;

    static {
        imageTagKey = R.id.a_pugc_video_item_iv_id;
    }

    public PUGCVideoItemView(Context context) {
        this(context, null);
    }

    public PUGCVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PUGCVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LogUtils.i("PUGCVideoListItemView", "initView");
        inflate(context, R.layout.a_pugc_video_list_item, this);
        this.coverImage = (GalaImageView) findViewById(R.id.a_pugc_video_iv_cover);
        this.playIcon = (ImageView) findViewById(R.id.a_pugc_video_iv_playicon);
        this.contentText = (IconTextView) findViewById(R.id.a_pugc_video_tv_content);
        this.contentLayout = (RelativeLayout) findViewById(R.id.a_pugc_video_rl_content);
        this.timeText = (TextView) findViewById(R.id.a_pugc_video_tv_time);
        // 8dp padding on each side frames the content inside the rounded background set by the
        // style methods; clipping is off for children and padding.
        setPadding(ResourceUtil.getDimen(R.dimen.dimen_8dp), ResourceUtil.getDimen(R.dimen.dimen_8dp), ResourceUtil.getDimen(R.dimen.dimen_8dp), ResourceUtil.getDimen(R.dimen.dimen_8dp));
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void loadImage(String url) {
        // Requests the 480x270 size variant of url; an empty result skips loading entirely,
        // leaving the current cover.
        final String sizedUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, url);
        if (!TextUtils.isEmpty(sizedUrl)) {
            ImageProviderApi.getImageProvider().loadImage(new ImageRequest(sizedUrl), this.coverImage, new IImageCallbackV2() {
                @Override
                public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                    if (bitmap != null) {
                        // Only apply the bitmap if the cover still expects this url.
                        if (PUGCVideoItemView.this.coverImage == null || !sizedUrl.equals(PUGCVideoItemView.this.coverImage.getTag(PUGCVideoItemView.imageTagKey))) {
                            // Stale or orphaned result: the bitmap reference is released instead
                            // of shown, for example when the row was rebound to another url before
                            // the load finished; a null bitmap is ignored.
                            ImageUtils.releaseBitmapReference(bitmap);
                        } else {
                            PUGCVideoItemView.this.coverImage.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
                        }
                    }
                }

                @Override
                public void onFailure(ImageRequest imageRequest, Exception exception) {
                }
            });
        }
    }

    /**
     * Focused rows show the play icon and allow three description lines, one more than normal
     * rows.
     */
    public void setFocusStyle() {
        this.playIcon.setVisibility(VISIBLE);
        setBackgroundDrawable(ResourceUtil.getRoundedDrawableWithColor(ResourceUtil.getColor(R.color.a_pugc_color_video_list_bg_focus)));
        this.contentText.setTextColor(ResourceUtil.getColor(R.color.a_pugc_color_video_list_content_focus));
        if (this.iconTextProvider != null) {
            this.iconTextProvider.setTextMaxLines(3);
        }
    }

    public void setNormalStyle(boolean isPlaying) {
        int contentColorId;
        this.playIcon.setVisibility(GONE);
        setBackgroundDrawable(ResourceUtil.getRoundedDrawableWithColor(ResourceUtil.getColor(R.color.a_pugc_color_video_list_bg_normal)));
        // Unfocused rows use a distinct content color for the playing video.
        if (isPlaying) {
            contentColorId = R.color.a_pugc_color_video_list_content_playing;
        } else {
            contentColorId = R.color.a_pugc_color_video_list_content_normal;
        }
        this.contentText.setTextColor(ResourceUtil.getColor(contentColorId));
        if (this.iconTextProvider != null) {
            this.iconTextProvider.setTextMaxLines(2);
        }
    }

    public void showPlayingState(boolean isPlaying) {
        if (this.iconTextProvider != null) {
            // Focus wins over playing state: a focused playing row gets the focus style, and
            // setNormalStyle's playing color applies only when unfocused.
            if (hasFocus()) {
                setFocusStyle();
            } else {
                setNormalStyle(isPlaying);
            }
            if (isPlaying) {
                // The playing icon is one drawable on devices with GIF support and another
                // otherwise; a non-playing row clears the icon.
                if (FunctionModeTool.get().isSupportGif()) {
                    this.iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_episode_playing_selected));
                } else {
                    this.iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_detail_gif_playing_selected_6));
                }
            } else {
                this.iconTextProvider.setIconDrawable(null);
            }
            // Text is passed back through the provider after the icon change, using contentText's
            // current text as the source.
            this.iconTextProvider.setText(this.contentText.getText().toString());
        }
    }
}
