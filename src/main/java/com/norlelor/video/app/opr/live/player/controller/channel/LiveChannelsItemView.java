/*
 * One row of the channel list: a number, a name, a marquee program title and a small playing icon
 * added in code after inflation. Focused, normal and spread looks each set the background, text
 * colours and icon drawable. onFinishInflate applies the normal look once the child views are
 * found. setPlaying shows or hides the icon, and the style methods change only its drawable,
 * clearing it when the icon isn't shown.
 */
package com.norlelor.video.app.opr.live.player.controller.channel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.player.LiveColorRes;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.view.widget.LiveMarqueeTextView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * 频道列表中单个直播频道的视图
 */
public class LiveChannelsItemView extends RelativeLayout {
    private TextView numberView;
    private TextView nameView;
    private GifImageView playingIcon;
    private LiveMarqueeTextView programView;

    public LiveChannelsItemView(Context context) {
        super(context);
    }

    /**
     * Re-applies the rule placing the icon right of the name, with a 15dp top margin; setMargins
     * zeroes the left margin, which the next line then sets to 5dp.
     */
    private void layoutPlayingIcon() {
        LayoutParams params = (LayoutParams) playingIcon.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, nameView.getId());
        params.setMargins(0, ResourceUtil.getDimen(R.dimen.dimen_15dp), 0, 0);
        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        playingIcon.setLayoutParams(params);
    }

    /**
     * Called from onFinishInflate, so the three found views exist only after inflation; the icon
     * is 24dp square and starts GONE and unfocusable.
     */
    private void initViews() {
        numberView = findViewById(R.id.a_oprlive_channel_number_tv);
        nameView = findViewById(R.id.a_oprlive_channel_name_tv);
        programView = findViewById(R.id.a_oprlive_current_program_name_tv);

        playingIcon = new GifImageView(getContext());
        Resources resource = getResources();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                resource.getDimensionPixelSize(R.dimen.dimen_24dp),
                resource.getDimensionPixelSize(R.dimen.dimen_24dp));

        addView(playingIcon, params);

        playingIcon.setFocusable(false);
        playingIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        playingIcon.setVisibility(GONE);
    }

    public LiveChannelsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveChannelsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        showNormalStyle();
    }

    public void setChannelNameAndNumber(String name, String number) {
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        // 频道号一位时补0，三位及以上时只显示前三位
        number = StringUtils.isEmpty(number) ? number : (number.length() == 1 ? "0" + number :
                (number.length() >= 3 ? number.substring(0, 3) : number));
        // Examples of the formatting above: 7 becomes 07, 12 stays 12, 1234 becomes 123; a null or
        // empty number is left as is and shown as empty text.
        numberView.setText(TextUtils.isEmpty(number) ? "" : number);

        layoutPlayingIcon();
    }

    public void setCurProgramName(String curProgram) {
        // The marquee bounds are set to 214dp by 22dp before the text on every call.
        programView.setViewBound(getContext().getResources().getDimensionPixelSize(R.dimen.dimen_214dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_22dp));
        programView.setText(TextUtils.isEmpty(curProgram) ? "" : curProgram);
    }

    public void setPlaying(boolean play) {
        if (play) {
            layoutPlayingIcon();
            // The drawable depends on whether this row holds focus, matching the choice made by
            // showFocusStyle and the other two styles.
            playingIcon.setImageResource(hasFocus() ? R.drawable.share_detail_item_playing :
                    R.drawable.share_detail_item_playing_selected);
            playingIcon.setVisibility(VISIBLE);
        } else {
            // Clearing the image as well as hiding it keeps later style calls from showing a
            // drawable, since they check isShown.
            playingIcon.setImageResource(0);
            playingIcon.setVisibility(GONE);
        }
    }

    public void showFocusStyle() {
        setBackgroundResource(LiveColorRes.getTitleFocusBgRes());
        programView.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
        nameView.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
        numberView.setTextColor(LiveColorRes.getColorF1F1F1(getResources()));
        // The program title scrolls only in the focused look; showNormalStyle stops it.
        programView.start();
        // isShown is false when setPlaying(false) made the icon GONE or an ancestor is hidden, in
        // which case the drawable is cleared.
        playingIcon.setImageResource(playingIcon.isShown() ? R.drawable.share_detail_item_playing : 0);
    }

    public void showNormalStyle() {
        programView.stop();
        setBackgroundResource(LiveColorRes.getNoneRes());
        nameView.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
        numberView.setTextColor(LiveColorRes.getColorB2B2B2(getResources()));
        programView.setTextColor(LiveColorRes.getColor777777(getResources()));
        playingIcon.setImageResource(playingIcon.isShown() ? R.drawable.share_detail_item_playing_selected : 0);
    }

    public void showSpreadStyle() {
        setBackgroundResource(LiveColorRes.getColor219B9B9BRes());
        nameView.setTextColor(LiveColorRes.getSelectTextColor(getResources()));
        numberView.setTextColor(LiveColorRes.getSelectTextColor(getResources()));
        programView.setTextColor(LiveColorRes.getSelectTextColor(getResources()));
        playingIcon.setImageResource(playingIcon.isShown() ? R.drawable.share_detail_item_playing_selected : 0);
    }
}
