/*
 * Draws one focusable rank row: cover image, corner badge, play icon, rank number, title with an
 * optional playing icon, description, hot text, and update info with a divider. Every setter
 * writes straight to its child view, so an adapter can rebind a reused row by calling them again.
 * Network images are not loaded here. setAlbumImage and setCorner only show a placeholder or local
 * drawable and leave a URL in the view tag for whatever loads it. The playing flag drives
 * updateTextIcon, which puts an icon before the title or removes it.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.ai.IconTextView;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.CornerUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SmallWindowPingUtils;
import com.sccngitv.rzd.R;

public class RankItemView extends RelativeLayout
{
    private ImageView albumImage;
    private ImageView cornerImage;
    private ImageView playIconImage;
    private TextView rankText;
    private RelativeLayout titleLayout;
    private IconTextView titleText;
    private BaseIconTextProvider titleIconProvider;
    private TextView descText;
    private TextView hotText;
    private View cutLine;
    private TextView updateInfoText;
    /**
     * Starts false, so a new row shows no playing icon until setPlaying(true).
     */
    private boolean playing = false;

    public RankItemView(Context context)
    {
        super(context);
        initView(context);
    }

    public RankItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public RankItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The row itself is clickable and focusable and takes focus before its children. Turning off
     * child and padding clipping lets content draw outside the row bounds. The title provider is
     * limited to one line with a 40dp icon offset 6dp from the top. updateTextIcon then clears the
     * icon, because playing is false.
     */
    private void initView(Context context)
    {
        setClickable(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        setClipChildren(false);
        setClipToPadding(false);

        setBackground(this, ResourceUtil.getDrawable(R.drawable.detail_player_rank_item_bg_selector));

        LayoutInflater.from(context).inflate(R.layout.player_detail_rank_item_view, this, true);

        albumImage = (ImageView) findViewById(R.id.player_detail_rank_item_image);
        cornerImage = (ImageView) findViewById(R.id.player_detail_rank_item_corner);
        playIconImage = (ImageView) findViewById(R.id.player_detail_rank_item_play_icon);

        rankText = (TextView) findViewById(R.id.player_detail_rank_item_rank);
        titleLayout = (RelativeLayout) findViewById(R.id.player_detail_rank_item_title_layout);
        titleText = (IconTextView) findViewById(R.id.player_detail_rank_item_title_text);
        descText = (TextView) findViewById(R.id.player_detail_rank_item_description);
        hotText = (TextView) findViewById(R.id.player_detail_rank_item_hot);
        cutLine = findViewById(R.id.player_detail_rank_item_cut_line);
        updateInfoText = (TextView) findViewById(R.id.player_detail_rank_item_update_info);

        titleIconProvider = new BaseIconTextProvider(context, titleLayout, titleText);
        titleIconProvider.setIconWidth(ResourceUtil.getDimen(R.dimen.dimen_40dp));
        titleIconProvider.setIconMargins(0, ResourceUtil.getDimen(R.dimen.dimen_6dp),
                0, 0);
        titleIconProvider.setTextMaxLines(1);
        updateTextIcon();
    }

    public ImageView getAlbumImageView()
    {
        return albumImage;
    }

    public ImageView getCornerView()
    {
        return cornerImage;
    }

    public boolean isPlaying()
    {
        return playing;
    }

    /**
     * Puts the rounded default image in place and stores the URI in the tag. The real image is
     * expected to replace it later using that tag.
     */
    public void setAlbumImage(String uri)
    {
        if (albumImage != null)
        {
            albumImage.setImageResource(R.drawable.share_default_image_round);
            albumImage.setTag(uri);
        }
    }

    /**
     * setBackground is only called above Jelly Bean. On that release and earlier, the older
     * setBackgroundDrawable is used.
     */
    public void setBackground(View view, Drawable background)
    {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(background);
        }
        else
        {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * An http URL goes into the tag for loading elsewhere. Anything else clears the tag and
     * resolves a local drawable. If that drawable is null, the image is cleared too, so a reused
     * row keeps no badge from its earlier item.
     */
    public void setCorner(String corner)
    {
    	if (cornerImage == null)
    	{
    		return;
    	}
    	
        if (CornerUtil.isHttpUrl(corner))
        {
            cornerImage.setTag(corner);
        }
        else
        {
            cornerImage.setTag(null);
            if (CornerUtil.getDrawableFromUri(corner) != null)
            {
                cornerImage.setImageDrawable(CornerUtil.getDrawableFromUri(corner));
            }
            else
            {
                cornerImage.setImageDrawable(null);
            }
        }
    }

    public void setDesc(String desc)
    {
    	if (descText == null)
    	{
    		return;
    	}
    	
        // The ellipsize limit is 30 here. When the text is shortened, the shortened part is
        // wrapped in the rank_ellipsize string resource. Text that was not shortened is shown
        // unchanged.
        String ellipsized = SmallWindowPingUtils.ellipsize(desc, 30);
        desc = TextUtils.equals(ellipsized, desc) ? ellipsized : ResourceUtil.getStr(R.string.rank_ellipsize, ellipsized);
        descText.setText(desc);
    }

    public void setHot(String hot)
    {
        if (hotText != null)
        {
            hotText.setText(hot);
        }
    }

    public void setPlayIconVisibility(int visibility)
    {
        if (playIconImage != null)
        {
            playIconImage.setVisibility(visibility);
        }
    }

    /**
     * Updates the flag and refreshes the title icon right away.
     */
    public void setPlaying(boolean playing)
    {
        this.playing = playing;
        updateTextIcon();
    }

    public void setRankText(String strRank)
    {
        if (rankText != null)
        {
            rankText.setText(strRank);
        }
    }

    public void setRankTextColor(int color)
    {
        if (rankText != null)
        {
            rankText.setTextColor(color);
        }
    }

    public void setRankTextTypeface(Typeface typeface)
    {
        if (rankText != null)
        {
            rankText.setTypeface(typeface);
        }
    }

    public void setTitle(String title)
    {
    	if (titleIconProvider == null)
    	{
    		return;
    	}
    	
        // Works like setDesc but with a limit of 16, and the result goes through the icon
        // provider, which is limited to one line.
        String ellipsized = SmallWindowPingUtils.ellipsize(title, 16);
        title = TextUtils.equals(ellipsized, title) ? ellipsized : ResourceUtil.getStr(R.string.rank_ellipsize, ellipsized);
        titleIconProvider.setText(title);
    }

    public void setUpdateInfo(String updateInfo)
    {
        if (updateInfoText != null)
        {
            updateInfoText.setText(updateInfo);
        }
        // An empty or null update hides the divider; any other update shows it again, so a reused
        // row follows its new item.
        if (TextUtils.isEmpty(updateInfo)) {
            cutLine.setVisibility(View.INVISIBLE);
        } else {
            cutLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When playing, the drawable chosen depends on whether FunctionModeTool reports GIF support.
     * When not playing, the icon is set to null, which removes it.
     */
    public void updateTextIcon()
    {
        if (playing)
        {
            if (FunctionModeTool.get().isSupportGif())
            {
                titleIconProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_episode_playing_selected));
            }
            else
            {
                titleIconProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_detail_gif_playing_selected_6));
            }
        }
        else
        {
            titleIconProvider.setIconDrawable(null);
        }
    }
}
