/*
 * Builds a focusable card for one playback programme: a right-aligned background image, a marquee
 * title, a start-time line, a top-right tag image and, on demand, an animated playing indicator to
 * the right of the title. init creates the children in code and installs the focus listener.
 * setData fills the title and time text and hides the tag, and setPlaying lazily adds the
 * indicator and shows or clears it. The focus listener and setPlaying both pick the indicator
 * drawable from the focus state, so the image stays in step whichever of them runs last.
 */
package com.norlelor.video.app.opr.live.player.menu.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.uikit2.view.widget.LiveMarqueeTextView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

public class MenuPlaybackContentItemView extends RelativeLayout {
    private String logTag = "PlaybackContentItemView";

    private ImageView tagView;
    private LiveMarqueeTextView titleView;
    private GifImageView playingIcon;
    private TextView timeView;

    public MenuPlaybackContentItemView(Context context) {
        super(context);
        init();
    }

    public MenuPlaybackContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuPlaybackContentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void initChildViews() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.a_oprlive_playback_content_item_image));
        // The image spans the card's full height (-1 is MATCH_PARENT) and is added first, so the
        // text and tag views added later draw above it.
        RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(ResourceUtil.getPx(219), -1);
        paramsImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsImg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(imageView,paramsImg);

        titleView = new LiveMarqueeTextView(getContext());
        titleView.setViewBound(ResourceUtil.getDimen(R.dimen.dimen_220dp),ResourceUtil.getDimen(R.dimen.dimen_23dp));
        titleView.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_ebebeb));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_23sp));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // A generated id is needed because ensurePlayingIcon positions the playing indicator
        // RIGHT_OF this view.
        titleView.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams paramstitle = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_220dp),ResourceUtil.getDimen(R.dimen.dimen_27dp));
        paramstitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramstitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramstitle.topMargin = ResourceUtil.getDimen(R.dimen.dimen_33dp);
        paramstitle.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
        addView(titleView,paramstitle);

        timeView = new TextView(getContext());
        timeView.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_99ebebeb));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_19sp));
        timeView.setSingleLine();
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_204dp),ResourceUtil.getDimen(R.dimen.dimen_22dp));
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        timeParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
        timeParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_32dp);
        addView(timeView,timeParams);

        tagView = new ImageView(getContext());
        // The tag keeps its image's natural width at a fixed height, inset from the top-right
        // corner and drawn over the background image.
        RelativeLayout.LayoutParams tagparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dimen_24dp));
        tagparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tagparams.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
        tagparams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
        addView(tagView,tagparams);
    }

    private void init() {
        setBackgroundResource(R.drawable.a_oprlive_playback_content_item_bg);
        setFocusable(true);
        // FOCUS_BEFORE_DESCENDANTS lets the card itself take focus, so the focus listener below
        // fires on the card rather than on a child.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // Children are created before the listener is installed, because the listener and
        // setPlaying both use titleView and timeView.
        initChildViews();
        setOnFocusChangeListener(focusChangeListener);
    }
    private void ensurePlayingIcon() {
        // The indicator is created once and reused; later calls only change its image and
        // visibility.
        if (playingIcon != null) {
            return;
        }
        int width ;
        playingIcon = new GifImageView(getContext());
        playingIcon.setFocusable(false);
        playingIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        width = getResources().getDimensionPixelSize(R.dimen.dimen_26dp);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, getResources().getDimensionPixelSize(R.dimen.dimen_26dp));
        lp.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        lp.setMargins(0, ResourceUtil.getDimen(R.dimen.dimen_33dp), 0, 0);
        lp.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        addView(playingIcon, lp);
    }

    /**
     * Calendar days are compared, so only the current date shows as today and the date before it
     * as yesterday.
     */
    String formatDate(Date date,SimpleDateFormat sdf1){
        String monthStr = sdf1.format(date);
        Calendar current = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        // d is 0 for today and 1 for yesterday. It stays -1 for any other date, including future
        // ones, which fall back to the month-day text.
        int d = -1;
        if (isSameDay(current, target)) {
            d = 0;
        } else {
            // Stepping back one day uses Calendar arithmetic, so on 1 January the comparison is
            // made against 31 December of the previous year and still matches.
            current.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(current, target)) {
                d = 1;
            }
        }
        String timeStr  = "";
        if(d == 0){
            timeStr = "今天";
        }else if( d == 1 ){
            timeStr = "昨天";
        }else{
            timeStr =  monthStr;
        }
        return  timeStr;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Both year and day-of-year must match, because day-of-year alone repeats every year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public void setData(PlaybackData data) {
        LogUtils.i(logTag,"setData=" + data);

        titleView.setText(data.getProgramName());

        // 开始时间
        Date startTime = new Date(data.getBeginTime());
        // The formatter starts with the month-day pattern for formatDate and is then switched to
        // hours and minutes, so the order of these calls matters. Both formats use the default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String monthDay = formatDate(startTime,sdf);
        sdf.applyPattern("HH:mm");
        String hour = sdf.format(startTime);

        SpannableString sp = new SpannableString(monthDay + " | " + hour);
        // The span dims the '|' separator. For today or yesterday the label is two characters, as
        // in "今天 | 20:30", which puts the separator at index 3. A month-day label such as "03月15日"
        // is six characters, which puts it at index 7.
        if(!monthDay.isEmpty() && monthDay.length() == 2) {
            sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.a_oprlive_color_4dffffff)),3, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.a_oprlive_color_4dffffff)),7, 8,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        timeView.setText(sp);

        // Every bind hides the tag, and nothing in this class makes it visible again.
        tagView.setVisibility(View.GONE);
    }

    OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus starts the title marquee and brightens both text lines. Losing focus
            // stops the marquee and restores the dimmer colours set in initChildViews.
            if (hasFocus) {
                titleView.start();
                titleView.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_F8F8F8));
                timeView.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_F8F8F8));
            } else {
                titleView.stop();
                titleView.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_ebebeb));
                timeView.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_99ebebeb));
            }

            // The indicator image is swapped only while the indicator exists and is shown, so a
            // card that is not playing keeps the empty image set by setPlaying.
            if(playingIcon!= null && playingIcon.isShown()) {
                playingIcon.setImageResource(hasFocus?R.drawable.share_detail_item_playing:R.drawable.share_detail_item_playing_selected);
            }
        }
    };

    public void setPlaying(boolean isPlaying) {
        LogUtils.d(logTag, "isPlaying", isPlaying, ",hasFocus() :", hasFocus());
        ensurePlayingIcon();
        if (isPlaying) {
            playingIcon.setImageResource(hasFocus()?R.drawable.share_detail_item_playing:R.drawable.share_detail_item_playing_selected);
            playingIcon.setVisibility(View.VISIBLE);
        } else {
            // Resource 0 clears the drawable as well as hiding the view; the indicator stays
            // attached for reuse rather than being removed.
            playingIcon.setImageResource(0);
            playingIcon.setVisibility(View.GONE);
        }
        // The title width is adjusted with the same flag, after the indicator's visibility has
        // changed.
        titleView.adjustTextWidth(isPlaying);
    }
}
