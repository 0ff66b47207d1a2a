package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.config;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The look of an episode list (sizes, colours, icons, margins) as the player's common UI style hands
 * it out (PlayerRegistries.getEpisodeListStyle) to the detail page's episode list. Sizes are pixels;
 * *ResId values are resource ids.
 */
public class EpisodeViewConfig {
    public int getBackgroundResId() {
        return R.drawable.detail_player_rank_item_bg_selector;
    }

    public int getChildTextSizeResId() {
        return R.dimen.dimen_24dp;
    }

    public int getChildWidth() {
        return ResourceUtil.getDimen(R.dimen.dimen_80dp);
    }

    public int getChildHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_48dp);
    }

    public int getItemSpacing() {
        return ResourceUtil.getDimen(R.dimen.dimen_10dp);
    }

    public int getParentHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_36dp);
    }

    public int getParentTextSizeResId() {
        return R.dimen.dimen_20dp;
    }

    public int getChineseDecreaseFontSizeId() {
        return R.dimen.dimen_2dp;
    }

    public int getParentChineseDecreaseFontSizeId() {
        return R.dimen.dimen_2dp;
    }

    public int getTextNormalColor() {
        return ResourceUtil.getColor(R.color.detail_text_color_default);
    }

    public int getTextFocusedColor() {
        return ResourceUtil.getColor(R.color.detail_text_color_focused);
    }

    public int getTextSelectedColor() {
        return ResourceUtil.getColor(R.color.player_ui_text_color_focused);
    }

    public int getPlayingIconResId() {
        return R.drawable.a_compound_episode_playing_normal;
    }

    /** null: the corner images keep the list's own margins. */
    public int[] getCornerImgMargins() {
        return null;
    }

    public int getPopWindowSizeResId() {
        return R.dimen.dimen_200dp;
    }

    public int getPopWindowBg() {
        return R.drawable.ai_tip_poster_bg;
    }

    public int getPopWindowColor() {
        return ResourceUtil.getColor(R.color.detail_text_color_default);
    }

    public int getContentLeftMargin() {
        return 0;
    }

    public int getContentTopMargin() {
        return 0;
    }

    public int getContentRightMargin() {
        return 0;
    }

    public int getLeftArrowTopMargin() {
        return ResourceUtil.getDimen(R.dimen.dimen_10dp);
    }

    public int getLeftArrowLeftMargin() {
        return 0;
    }

    public int getRightArrowTopMargin() {
        return ResourceUtil.getDimen(R.dimen.dimen_10dp);
    }

    public int getRightArrowRightMargin() {
        return 0;
    }

    /** The list sits at the top of its row (the margins above place it). */
    public boolean isVerticalCentered() {
        return false;
    }
}
