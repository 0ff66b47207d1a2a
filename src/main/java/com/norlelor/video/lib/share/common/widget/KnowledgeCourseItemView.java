/*
 * Renders one course entry: an inflated layout whose title goes through a BaseIconTextProvider
 * that can prefix an icon, plus a duration line with a time icon and a corner badge. The view
 * takes focus itself and keeps its children from taking it. Callers push data through setTitle,
 * setTotalTime and setCorner. setPlaying flips the selected state and reruns update, which picks
 * the title's playing icon from the playing flag, focus, selection and GIF support. Corner badges
 * can arrive asynchronously, so the last data bound is remembered to discard late results.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.ai.IconTextView;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.VipCornerProvider;
import com.norlelor.video.lib.share.utils.VipCornerProviderImpl;
import com.sccngitv.rzd.R;

/**
 * item view for knowledge course
 */
public class KnowledgeCourseItemView extends FrameLayout {
    private Drawable backgroundDrawable;
    private RelativeLayout containerLayout;
    private RelativeLayout titleLayout;
    private IconTextView titleText;
    private BaseIconTextProvider iconTextProvider;
    private ImageView timeIcon;
    private TextView timeText;
    private ImageView cornerImage;
    private String title;
    private String totalTime;
    boolean playing = false;
    /**
     * Last data passed to setCorner; the asynchronous corner callback compares against it to tell
     * whether its result is still wanted.
     */
    private IData cornerData;

    public KnowledgeCourseItemView(Context context) {
        this(context, null);
    }

    public KnowledgeCourseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KnowledgeCourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Fetched before initView because initView applies it as this view's background.
        backgroundDrawable = ImageCacheUtil.getRectBgDrawable();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.share_layout_knowledge_course_item, this,
                true);
        containerLayout = (RelativeLayout) this.findViewById(R.id.share_knowledge_course_container);
        titleLayout = (RelativeLayout) this.findViewById(R.id.share_knowledge_course_title_layout);
        titleText = (IconTextView) this.findViewById(R.id.share_knowledge_course_title_text);
        timeIcon = (ImageView) this.findViewById(R.id.share_knowledge_course_time_icon);
        timeText = (TextView) this.findViewById(R.id.share_knowledge_course_time_text);
        cornerImage = (ImageView) this.findViewById(R.id.share_knowledge_course_corner_img);

        iconTextProvider = new BaseIconTextProvider(context, titleLayout, titleText);
        iconTextProvider.setIconWidth(ResourceUtil.getDimen(R.dimen.dimen_25dp));
        iconTextProvider.setTextMaxLines(2);

        // Focus lands on the item itself rather than on its inner views, so focus and selected
        // states drive the item as a whole.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        this.setClickable(true);
        this.setFocusable(true);

        setViewBackground(this, backgroundDrawable);
        // During construction title and totalTime are still null, so these lines only apply the
        // unset values; real text comes later from setTitle and setTotalTime.
        iconTextProvider.setText(title);
        timeText.setText(totalTime);

        // playing is still false here, so update clears the title icon.
        update();
    }

    @SuppressWarnings("deprecation")
    private void setViewBackground(View view, Drawable drawable) {
        // API 17 and above use setBackground; API 16 and below take the deprecated
        // setBackgroundDrawable, which is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public ImageView getCornerImageView() {
        return cornerImage;
    }

    public View getIconTextView() {
        return titleText;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setBackgroudDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
        setViewBackground(this, drawable);
    }

    public void setContainerBackgroundDrawable(Drawable drawable) {
        if (containerLayout != null) {
            setViewBackground(containerLayout, drawable);
        }
    }

    /**
     * Chooses one badge in priority order: preview content type first, then corner status 2, then
     * a non-empty field 8 fetched asynchronously. If the album is null or no case applies, the
     * corner image keeps what it showed before, but cornerData is still replaced, so a pending
     * fetch for earlier data is discarded.
     */
    public void setCorner(final IData data) {
        cornerData = data;
        boolean isDubo = data.getCornerStatus(2);
        final String champion = data.getField(8);
        Album album = data.getAlbum();
        if (album == null) {
            return;
        }
        ContentType contentType = TVApiTool.getContentType(data.getAlbum().contentType,
                data.getAlbum().chnId);

        if (contentType == ContentType.PREVUE) {
            setCornerDrawable(ResourceUtil.getDrawable(R.drawable.share_corner_prevue));
        } else if (isDubo) {
            setCornerDrawable(ImageCacheUtil.getCornerDuboDrawable());
        } else if (!TextUtils.isEmpty(champion)) {
            // The drawable arrives asynchronously. If the view was rebound to other data, or field 8
            // of data has changed meanwhile, the result is stale and dropped.
            VipCornerProviderImpl.get().getDrawable(album, champion, new VipCornerProvider.ICallBack() {
                @Override
                public void onSuccess(Drawable drawable) {
                    if (cornerData != data || !StringUtils.equals(data.getField(8), champion)) {
                        return;
                    }

                    KnowledgeCourseItemView.this.setCornerDrawable(drawable);
                }
            });
        }
    }

    public void setCornerDrawable(Drawable drawable) {
        if (cornerImage != null) {
            cornerImage.setImageDrawable(drawable);
        }
    }

    /**
     * Size is applied only when the corner image already has layout params, which it gets from the
     * inflated layout; the values go straight into LayoutParams, so they are pixels or the
     * MATCH_PARENT/WRAP_CONTENT constants.
     */
    public void setCornerImageLayout(int width, int height) {
        if (cornerImage != null) {
            ViewGroup.LayoutParams params = cornerImage.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                cornerImage.setLayoutParams(params);
            }
        }
    }

    /**
     * Set whether the title of current view is playing.
     *
     * @param playing playing or not
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Selected mirrors playing, so update below sees isSelected() true whenever playing is set
        // true here.
        setSelected(playing);
        update();
    }

    public void setTimeIconShow(boolean isShow) {
        if (timeIcon == null) {
            return;
        }

        if (isShow) {
            timeIcon.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
            timeIcon.setVisibility(GONE);
        }
    }

    public void setTitle(String name) {
        title = name;
        if (titleText != null) {
            iconTextProvider.setText(title);
        }
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
        if (timeText != null) {
            timeText.setText(totalTime);
        }
    }

    /**
     * Update status of item
     */
    public void update() {
        // Icon choice, traced: playing with GIF support and focused gives
        // share_episode_playing_normal even when selected; playing with GIF support, unfocused and
        // selected gives share_episode_playing_selected; playing without GIF support picks the _6
        // drawables by selection alone, ignoring focus; not playing clears the icon.
        if (this.playing) {
            if (FunctionModeTool.get().isSupportGif()) {
                if (isFocused()) {
                    iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_episode_playing_normal));
                } else if (isSelected()) {
                    iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_episode_playing_selected));
                } else {
                    iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_episode_playing_normal));
                }
            } else {
                if (isSelected()) {
                    iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_detail_gif_playing_selected_6));
                } else {
                    iconTextProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_detail_gif_playing_6));
                }
            }
        } else {
            iconTextProvider.setIconDrawable(null);
        }
    }
}
