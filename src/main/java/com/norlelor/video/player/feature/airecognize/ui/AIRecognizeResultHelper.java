/*
 * Builds and styles the tab strip shown with AI recognition results. buildTabItems puts an
 * optional configured "collect" tab and one "event_H5" tab per campaign in front of the recognized
 * items. getTabSelection then picks which of those tabs starts selected, matching on the same
 * resType strings. createTabView and createTabTextColor produce each tab view and its state
 * colors, and calcTabWidth sizes a tab from its text and compound drawables once its text is set.
 * The remaining helpers choose display strings and fall back to string resources when the item
 * supplies none.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeLinkInfo;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeTextInfo;
import com.norlelor.video.player.feature.airecognize.bean.config.AIRecognizeLotteryDrawConfig;
import com.norlelor.video.player.feature.airecognize.bean.config.CampaignConfig;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.widget.view.AIRecognizeGradientTabView;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class AIRecognizeResultHelper {

    /**
     * The result holds the optional collect tab, then the campaign tabs in the manager's order,
     * then the caller's items. items must not be null, because addAll on null throws.
     */
    public static List<RecognizeResultBean> buildTabItems(List<RecognizeResultBean> items) {
        List<RecognizeResultBean> list = new ArrayList<>();

        if (AIRecognizeLotteryDrawConfig.getInstance().isVideoAllowed()) {
            AIRecognizeLinkInfo linkInfo = AIRecognizeLotteryDrawConfig.getInstance().getAIRecognizeTabConfig();
            if (linkInfo != null) {
                // Fields are reused for other data: the picture URL is stored as the short name,
                // the subtitle as the long name and the title as titleText.
                AIRecognizeTextInfo item = new AIRecognizeTextInfo();
                item.setResType("collect");
                item.setShortName(linkInfo.getPicUrl());
                item.setLongName(linkInfo.getSubtitle());
                item.setTitleText(linkInfo.getTitle());
                list.add(item);
            }
        }
        List<CampaignConfig> activityTabList = AIRecognizeManager.getInstance().getRecognizeResults();

        if (!ListUtils.isEmpty(activityTabList)) {
            for (int i = 0; i < activityTabList.size(); i++) {
                // Campaign fields are mapped onto text slots: tab title to short name, card title
                // to long name, entry tip to subtitle, card background URL to titleText and
                // campaign URL to description.
                AIRecognizeTextInfo item = new AIRecognizeTextInfo();
                item.setResType("event_H5");
                CampaignConfig campaignConfig = activityTabList.get(i);
                item.setShortName(campaignConfig.getTabTitle());
                item.setLongName(campaignConfig.getCardTitle());
                item.setSubTitle(campaignConfig.getEnterTip());
                item.setTitleText(campaignConfig.getCardBgUrl());
                item.setDescription(campaignConfig.getUrl());
                list.add(item);
            }
        }

        list.addAll(items);
		
        return list;
    }

    public static AIRecognizeGradientTabView createTabView(Context context) {
        AIRecognizeGradientTabView tabView = new AIRecognizeGradientTabView(context);
        tabView.setFocusable(true);
        tabView.setClickable(true);
        tabView.setIncludeFontPadding(false);
        tabView.setGradientDirection(1);
        tabView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ai_recognize_tab_group_item_bg));
        ColorStateList textColor = createTabTextColor(context);
        tabView.setTextColor(textColor);
        tabView.setGravity(Gravity.CENTER_VERTICAL);
        tabView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_23dp),
                0,
                context.getResources().getDimensionPixelSize(R.dimen.dimen_23dp),
                0);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the resource's pixel size is used as is and not
        // scaled again.
        tabView.setTextSize(0, (float)context.getResources().getDimensionPixelSize(R.dimen.dimen_20sp));
        tabView.setSingleLine();
        tabView.setEllipsize(TextUtils.TruncateAt.END);

        return tabView;
    }

    /**
     * Priority order: the first item of type 2 wins and ends the scan. Next comes the last
     * "collect" tab, but only if some scanned item's resId is star-allowed. Then comes the first
     * "event_H5" tab, and otherwise 0. Example: [event_H5, collect, other] gives 1 if any resId is
     * star-allowed and 0 if none is. An empty or null list gives 0.
     */
    public static int getTabSelection(List<RecognizeResultBean> items) {
        int position2 = -1;
        int postion3 = -1;
        int vip = -1;
        boolean starPageAllowed = false;
        int position = 0;


        if (!ListUtils.isEmpty(items)) {
            for (RecognizeResultBean item : items) {
                // Items after a type-2 item are never checked here, but that item is chosen
                // anyway.
                if(AIRecognizeLotteryDrawConfig.getInstance().isStarAllowed(item.getResId())) {
                    starPageAllowed = true;
                }

                if (item.getType() == 2) {
                    vip = position;
                    break;
                } else if (TextUtils.equals(item.getResType(), "collect")) {
                    postion3 = position;
                }

                if(TextUtils.equals(item.getResType(), "event_H5") && position2 == -1) {
                    position2 = position;
                }

                position++;
            }

            if (vip != -1) {
                position = vip;
            }  else if (postion3 != -1 && starPageAllowed) {
                position = postion3;
            } else if (position2 != -1) {
                position = position2;
            } else {
                position = 0;
            }

        } else {
            position = 0;
        }

        LogUtils.d("AIRecognizeResultHelper", new Object[]{"getActivityTabSelection", Integer.valueOf(position)});
        return position;
    }

    public static String getBgmRemind(RecognizeResultBean item, Context context) {
        // A null or empty description falls back to the background-music reminder string; item
        // must not be null.
        if (item.getQrDesc() != null && !item.getQrDesc().equals("")) {
            return item.getQrDesc();
        }
        return context.getResources().getString(R.string.airecognize_recognize_result_qr_remind_bgm);
    }

    public static ColorStateList createTabTextColor(Context context) {
        int normalColor = context.getResources().getColor(R.color.color_aiwatch_video_name);
        int disabledColor = context.getResources().getColor(R.color.color_aiwatch_btn_action);
        int focusedColor = context.getResources().getColor(R.color.local_common_select_text_color);

        // ColorStateList returns the color of the first row whose states all hold, so the order
        // matters. A pressed or focused tab gets the normal color even when it is also selected, a
        // tab that is only selected gets the focus color, and the empty row at the end is the
        // fallback for everything else.
        int[] colors = new int[6];
        int[][] states = new int[6][];

        states[0] = new int[]{android.R.attr.state_pressed};
        colors[0] = normalColor;

        states[1] = new int[]{android.R.attr.state_focused};
        colors[1] = normalColor;

        states[2] = new int[]{android.R.attr.state_selected};
        colors[2] = focusedColor;

        states[3] = new int[]{android.R.attr.state_checkable};
        colors[3] = normalColor;

        states[4] = new int[]{android.R.attr.enabled};
        colors[4] = disabledColor;

        states[5] = new int[0];
        colors[5] = disabledColor;

        return new ColorStateList(states, colors);
    }

    /**
     * Same fallback pattern as getQrRemind, using the scan_and_bug string resource.
     */
    public static String getScanAndBugRemind(RecognizeResultBean item, Context context) {
        if (!TextUtils.isEmpty(item.getQrDesc())) {
            return item.getQrDesc();
        }
        return context.getResources().getString(R.string.airecognize_recognize_scan_and_bug);
    }

    /**
     * The long name is preferred; a null or empty long name falls back to the short name, which
     * may itself be empty.
     */
    public static String getItemTitle(RecognizeResultBean item) {
        String title = item.getLongName();
        if (TextUtils.isEmpty(title)) {
            return item.getShortName();
        }
        return title;
    }

    /**
     * The item's own QR description wins when it is non-empty; otherwise the default QR reminder
     * string is used.
     */
    public static String getQrRemind(RecognizeResultBean item, Context context) {
        if (!TextUtils.isEmpty(item.getQrDesc())) {
            return item.getQrDesc();
        }
        return context.getResources().getString(R.string.airecognize_recognize_result_qr_remind);
    }

    /**
     * Width is the text width measured with the view's own paint. For each of the left and right
     * compound drawables (indices 0 and 2), its intrinsic width plus twice the drawable padding is
     * added. Twice dimen_23sp of side padding is added last, and the total is capped at
     * dimen_210dp. Example: text 100, left icon 20 and padding 4 give 128 before side padding; if
     * 128 plus that padding exceeds the cap, the cap is returned. Call this after the text and
     * drawables are set.
     */
    public static int calcTabWidth(AIRecognizeGradientTabView tabView, Context context) {

        String text = tabView.getText().toString();
        Paint p = tabView.getPaint();
        // This changes the TextView's own Paint, so anti-aliasing also stays on when the tab
        // draws.
        p.setAntiAlias(true);
        int textWidth = (int) p.measureText(text, 0, text.length());

        Drawable[] drawables = tabView.getCompoundDrawables();
        if (drawables[0] != null) {
            textWidth += drawables[0].getIntrinsicWidth() + 2 * tabView.getCompoundDrawablePadding();
            LogUtils.d("AIRecognizeResultHelper", new Object[]{"drawables[0].getIntrinsicWidth() = ",
                    Integer.valueOf(drawables[0].getIntrinsicWidth()),
                    "; tabView.getCompoundDrawablePadding() = ", Integer.valueOf(tabView.getCompoundDrawablePadding())});
        }

        if (drawables[2] != null) {
            textWidth += drawables[2].getIntrinsicWidth() + 2 * tabView.getCompoundDrawablePadding();
            LogUtils.d("AIRecognizeResultHelper", new Object[]{"drawables[2].getIntrinsicWidth() = ",
                    Integer.valueOf(drawables[2].getIntrinsicWidth()),
                    "; tabView.getCompoundDrawablePadding() = ", Integer.valueOf(tabView.getCompoundDrawablePadding())});
        }

        LogUtils.d("AIRecognizeResultHelper", new Object[]{"textWidth = ", Integer.valueOf(textWidth)});
        return context.getResources().getDimensionPixelSize(R.dimen.dimen_23sp) * 2 + textWidth > context.getResources().getDimensionPixelSize(R.dimen.dimen_210dp)
                ? context.getResources().getDimensionPixelSize(R.dimen.dimen_210dp)
                : context.getResources().getDimensionPixelSize(R.dimen.dimen_23sp) * 2 + textWidth;
    }

    /**
     * Inserts "_300_300" before the last dot anywhere in the string, so "a/b.jpg" becomes
     * "a/b_300_300.jpg". A string with no dot, an empty string or null is returned unchanged.
     */
    public static String getSmallImageUrl(String imgUrl) {
        if (imgUrl != null && !imgUrl.isEmpty()) {
            int index = imgUrl.lastIndexOf(".");
            if (index < 0) {
                return imgUrl;
            }

            final StringBuilder sb = new StringBuilder(imgUrl);
            sb.insert(index, "_300_300");

            return sb.toString();
        }

        return imgUrl;
    }

    /**
     * Same fallback pattern as getQrRemind, using the vc result QR reminder string.
     */
    public static String getVcQrRemind(RecognizeResultBean item, Context context) {
        if (!TextUtils.isEmpty(item.getQrDesc())) {
            return item.getQrDesc();
        }
        return context.getResources().getString(R.string.airecognize_recognize_vc_result_qr_remind);
    }
}
