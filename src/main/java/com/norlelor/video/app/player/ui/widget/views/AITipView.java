/*
 * Builds a card in a FrameLayout with a corner background. It has up to three posters on the left,
 * a title and subtitle beside them, a countdown in the top-right corner and an action button at
 * the bottom. initView must run first: it adds the posters and sets leftMarginPx. The text views
 * and the button copy that margin only when setTitle, setSubtitle or setClickButton first creates
 * them. Each child is created once and reused, so later calls only change text, content or
 * visibility. setCountDown configures the countdown, startCountDown and stopCountDown drive it,
 * and reset blanks posters and text and hides the countdown so the card can be refilled.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.utils.PlayerUIHelper;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.FontCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.view.CountDownTextView;
import com.sccngitv.rzd.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 字段时间，海报，标题，推荐
 **/
public class AITipView extends FrameLayout {
    /**
     * Poster counts handled by initView; NONE_PICTURE and any other value add no posters and leave
     * leftMarginPx at its 20dp default.
     */
    public static final int NONE_PICTURE = 0;
    public static final int ONE_PICTURE = 1;
    public static final int THREE_PICTURE = 3;
    private IQButton actionButton;
    private CountDownTextView countDownText;
    /**
     * Held so that setCountDown can register it again on a countdown view that already exists.
     */
    private CountDownTextView.ICountDownCallback countDownCallback;
    private int countDownSeconds = 0;
    private TextView subtitleView;
    private TextView titleView;
    /**
     * Left margin shared by title, subtitle and button. initView raises it to clear the posters:
     * 145dp for one poster, 272dp for three. It is read only when those views are created, so
     * changing it later moves nothing.
     */
    private int leftMarginPx = ResourceUtil.getDimen(R.dimen.dimen_20dp);
    /**
     * Large poster, index 0 for setPosterBitmap and setPosterResource; in three-poster mode it
     * sits in the middle.
     */
    private BorderView firstPosterView;
    private int posterBackground = R.drawable.ai_tip_poster_bg;
    private int posterWidth = ResourceUtil.getDimen(R.dimen.dimen_109dp);
    private int posterHeight = ResourceUtil.getDimen(R.dimen.dimen_148dp);

    /**
     * Side posters, indexes 1 and 2, created only in three-poster mode; they stay null otherwise,
     * and the poster setters and reset skip them.
     */
    private BorderView secondPosterView;
    private BorderView thirdPosterView;

    private int sidePosterWidth = ResourceUtil.getDimen(R.dimen.dimen_92dp);
    private int sidePosterHeight = ResourceUtil.getDimen(R.dimen.dimen_125dp);

    private int posterSpacing = ResourceUtil.getDimen(R.dimen.dimen_3dp);
    private int defaultPosterImage = R.drawable.share_default_image;
    private int rightMarginPx = ResourceUtil.getDimen(R.dimen.dimen_44dp);
    /**
     * Saved by the constructors because the children are built later, on first use.
     */
    private Context context;


    public AITipView(@NonNull Context context) {
        this(context, null);
    }

    public AITipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AITipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AITipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }


    /**
     * Call once before the setters, so the text column gets the margin that matches the posters.
     * The layout is fixed at 177dp high and wraps its width to the children.
     * FOCUS_AFTER_DESCENDANTS lets the button take focus before the card does.
     */
    public void initView(@PictureCount int count) {
        PlayerUIHelper.setCornerBackground(this, context, PlayerUIHelper.CORNERTYPE.NORMAL, context.getResources().getColor(R.color.color_D9202020));
        setDescendantFocusability(AITipView.FOCUS_AFTER_DESCENDANTS);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ResourceUtil.getDimen(R.dimen.dimen_177dp)));
        switch (count) {
            case ONE_PICTURE:
                // One poster at posterSpacing from the left edge; the text starts at 145dp.
                leftMarginPx = ResourceUtil.getDimen(R.dimen.dimen_145dp);

                firstPosterView = new BorderView(this.context);
                firstPosterView.initView(posterWidth, posterHeight, posterBackground, defaultPosterImage);
                LayoutParams firstParams = new LayoutParams(firstPosterView.getCalculateWidth(),
                        firstPosterView.getCalculateHeight());
                firstParams.gravity = Gravity.CENTER_VERTICAL;
                firstParams.leftMargin = posterSpacing;
                this.addView(firstPosterView, firstParams);
                break;
            case THREE_PICTURE:
                // Three posters: the second at posterSpacing, the third 144dp further right, the
                // large one at 63dp between them; the text starts at 272dp.
                leftMarginPx = ResourceUtil.getDimen(R.dimen.dimen_272dp);

                secondPosterView = new BorderView(this.context);
                secondPosterView.initView(sidePosterWidth, sidePosterHeight, posterBackground, defaultPosterImage);
                LayoutParams secondParams = new LayoutParams(secondPosterView.getCalculateWidth(),
                        secondPosterView.getCalculateHeight());
                secondParams.gravity = Gravity.CENTER_VERTICAL;
                secondParams.leftMargin = posterSpacing;
                this.addView(secondPosterView, secondParams);

                thirdPosterView = new BorderView(this.context);
                thirdPosterView.initView(sidePosterWidth, sidePosterHeight, posterBackground, defaultPosterImage);
                LayoutParams threeParams = new LayoutParams(thirdPosterView.getCalculateWidth(),
                        thirdPosterView.getCalculateHeight());
                threeParams.gravity = Gravity.CENTER_VERTICAL;
                threeParams.leftMargin = posterSpacing + ResourceUtil.getDimen(R.dimen.dimen_144dp);
                this.addView(thirdPosterView, threeParams);

                // Added last because FrameLayout draws later children on top, so the large middle
                // poster is drawn above the side ones.
                firstPosterView = new BorderView(this.context);
                firstPosterView.initView(posterWidth, posterHeight, posterBackground, defaultPosterImage);
                LayoutParams centerParams = new LayoutParams(firstPosterView.getCalculateWidth(),
                        firstPosterView.getCalculateHeight());
                centerParams.gravity = Gravity.CENTER_VERTICAL;
                centerParams.leftMargin = posterSpacing + ResourceUtil.getDimen(R.dimen.dimen_63dp);
                this.addView(firstPosterView, centerParams);
                break;
            case NONE_PICTURE:
                break;
            default:
        }
    }

    /**
     * Made by the first setCountDown call and pinned top-right with 4dp top and 10dp right
     * margins.
     */
    private void createCountDownView(Context context) {
        countDownText = new CountDownTextView(context);
        countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_27dp));
        countDownText.setTextColor(0xfff8f8f8);
        // The custom bold font is applied only when the function mode supports font setting;
        // otherwise the default typeface stays.
        if (FunctionModeTool.get().isSupportFontSetting()) {
            Typeface typeface = FontCache.get(
                    AppRuntimeEnv.get().getApplicationContext(),
                    "fonts/HelveticaWorld-Regular.ttf");
            countDownText.setTypeface(typeface, Typeface.BOLD);
        }

        // This registers whatever callback is held now, which on the first setCountDown call is
        // still the old value; setCountDown registers it again after storing the new one.
        countDownText.setCountDownCallback(countDownCallback, 0);
        LayoutParams countDownTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countDownTextParams.gravity = Gravity.TOP | Gravity.RIGHT;
        countDownTextParams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
        countDownTextParams.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_10dp);
        this.addView(countDownText, countDownTextParams);
    }

    /**
     * Single-line title that ends in an ellipsis when it passes the 284dp cap, placed 25dp below
     * the top at the current leftMarginPx.
     */
    private void createTitleView(Context context) {
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_28dp));
        titleView.setTextColor(0xfff8f8f8);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(ResourceUtil.getDimen(R.dimen.dimen_284dp));
        titleView.setIncludeFontPadding(false);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dimen_25dp);
        params.leftMargin = leftMarginPx;
        params.gravity = Gravity.LEFT;
        params.rightMargin = rightMarginPx;
        this.addView(titleView, params);
    }

    /**
     * Subtitle 63dp from the top, below the title. It is single-line like the title, but no
     * ellipsize is set, so long text is cut at the 284dp cap.
     */
    private void createSubtitleView(Context context) {
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_17dp));
        subtitleView.setMaxWidth(ResourceUtil.getDimen(R.dimen.dimen_284dp));
        subtitleView.setIncludeFontPadding(false);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleView.setSingleLine();
        params.leftMargin = leftMarginPx;
        params.gravity = Gravity.LEFT;
        params.rightMargin = rightMarginPx;
        params.topMargin = ResourceUtil.getDimen(R.dimen.dimen_63dp);
        this.addView(subtitleView, params);
    }

    /**
     * Button of fixed 139x44dp size, anchored bottom-left with a 27dp bottom margin and labelled
     * with the player_immidate_watch string.
     */
    private void createActionButton(Context context) {
        actionButton = new IQButton(context);
        actionButton.setText(ResourceUtil.getStr(R.string.player_immidate_watch));
        actionButton.setStyle(1);
        actionButton.setSize(2);
        // Lets the button hold focus in touch mode as well as with key navigation.
        actionButton.setFocusableInTouchMode(true);
        LayoutParams params = new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_139dp),
                ResourceUtil.getDimen(R.dimen.dimen_44dp));

        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_27dp);
        params.leftMargin = leftMarginPx;
        params.rightMargin = rightMarginPx;
        this.addView(actionButton, params);
    }

    /**
     * Creates the countdown view if needed, stores the seconds and callback, clears the old text
     * and initialises it to the given seconds. startCountDown and stopCountDown do nothing until
     * this has created the view.
     */
    public void setCountDown(int second, CountDownTextView.ICountDownCallback iCountDownCallback) {
        if (countDownText == null) {
            createCountDownView(context);
        }
        countDownSeconds = second;
        countDownCallback = iCountDownCallback;
        countDownText.setVisibility(VISIBLE);
        countDownText.setText("");
        countDownText.setCountDownCallback(countDownCallback, 0);
        countDownText.init(null, countDownSeconds);
    }

    /**
     * Stops the countdown but keeps it visible; reset, by contrast, hides it.
     */
    public void stopCountDown() {
        if (countDownText == null) {
            return;
        }
        countDownText.setVisibility(VISIBLE);
        countDownText.stop();
    }

    public void startCountDown() {
        // The view is logged before the null check, so a call made before setCountDown still
        // leaves a log line.
        LogUtils.d("AITipView", "startCountDown = ", countDownText);
        if (countDownText == null) {
            return;
        }
        countDownText.setVisibility(VISIBLE);
        countDownText.start();
    }

    /**
     * Maps index 0 to the large poster and 1 and 2 to the side posters. Any index outside 0..2, or
     * one whose poster was never created, is ignored: with ONE_PICTURE, index 1 does nothing.
     */
    public void setPosterBitmap(int index, Bitmap bitmap) {
        if (index == 0 && firstPosterView != null) {
            firstPosterView.setContent(bitmap);
        }
        if (index == 1 && secondPosterView != null) {
            secondPosterView.setContent(bitmap);
        }
        if (index == 2 && thirdPosterView != null) {
            thirdPosterView.setContent(bitmap);
        }
    }

    /**
     * Same index mapping as setPosterBitmap, but sets a drawable resource id.
     */
    public void setPosterResource(int index, int id) {
        if (index == 0 && firstPosterView != null) {
            firstPosterView.setContent(id);
        }
        if (index == 1 && secondPosterView != null) {
            secondPosterView.setContent(id);
        }
        if (index == 2 && thirdPosterView != null) {
            thirdPosterView.setContent(id);
        }
    }

    /**
     * Creates the title on first use with the leftMarginPx current at that moment, then shows it.
     */
    public void setTitle(String title) {
        if (titleView == null) {
            createTitleView(context);
        }

        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        if (subtitleView == null) {
            createSubtitleView(context);
        }

        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(subtitle);
    }

    /**
     * The subtitle view must exist before buildSubtitleText runs, since that method reads its text
     * size.
     */
    public void setSubtitle(Album album) {
        if (subtitleView == null) {
            createSubtitleView(context);
        }

        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(buildSubtitleText(album, context));
    }


    /**
     * The text is built as the score with its unit in ai_tip_score_color, then a gradient mark
     * sized to the subtitle font, then the album's first tag added by appendDividedText. When the
     * score is empty, the mark and tag follow with no coloured part.
     */
    private SpannableStringBuilder buildSubtitleText(Album album, Context context){
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String source = AlbumUIHelper.getScoreWithUnit(album, context);
        if (!StringUtils.isEmpty(source)) {
            ForegroundColorSpan scoreSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.ai_tip_score_color));
            // The start offset is taken before the append so the span covers exactly the score.
            // For example, an empty builder and a four-character score give a span over 0..4.
            int position = ssb.length();
            ssb.append(source);
            ssb.setSpan(scoreSpan, position, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        AlbumUIHelper.appendGradientMark(ssb, album,
                (int) subtitleView.getTextSize(), context);
        AlbumUIHelper.appendDividedText(context, ssb, AlbumUIHelper.getFirstTag(album));
        return ssb;
    }

    /**
     * The listener is set only on a button that already exists; call setClickButton(true) first or
     * the listener is dropped.
     */
    public void setButtonClickListener(OnClickListener onClickListener) {
        if (actionButton != null) {
            actionButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Hiding uses INVISIBLE, so the button keeps its space, and it never creates the button just
     * to hide it.
     */
    public void setClickButton(boolean show) {
        if (show) {
            if (actionButton == null) {
                createActionButton(context);
            }

            actionButton.setVisibility(VISIBLE);
        } else {
            if (actionButton != null) {
                actionButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Clears poster content and title and subtitle text, and hides and stops the countdown. Stored
     * seconds and callback, the button and the text views' visibility are left as they are.
     */
    public void reset() {
        if (firstPosterView != null) {
            firstPosterView.setContent(null);
        }
        if (thirdPosterView != null) {
            thirdPosterView.setContent(null);
        }
        if (secondPosterView != null) {
            secondPosterView.setContent(null);
        }
        if (countDownText != null) {
            countDownText.setVisibility(INVISIBLE);
            countDownText.stop();
        }
        if (titleView != null) {
            titleView.setText("");
        }
        if (subtitleView != null) {
            subtitleView.setText("");
        }
    }

    /**
     * Marker annotation kept only in source, placed on initView's poster-count parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureCount {
    }
}
