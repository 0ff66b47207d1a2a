/*
 * Shows subtitle text in a container over the video, using two outlined text views, and sizes and
 * places the text from the area the video fills on screen. show checks the enabled flag, pulls the
 * text out of an XML payload when the type asks for it, then fills the first view either as one
 * block or as an upper and a lower part with different sizes. Text size, ratio, screen-mode and
 * video-size changes all run updateLayoutAndTextStyle. That method works out the video rectangle,
 * restyles the first view, rebuilds the size spans and lifts the container above the video's
 * bottom edge. One SpannableStringBuilder, two spans and one size array are reused from call to
 * call.
 */
package com.norlelor.video.player.ui.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ISubtitle;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.Tip.DimenConverter;
import com.norlelor.video.player.utils.ImageSizeUtils;
import com.sccngitv.rzd.R;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubtitleViewImpl implements SubtitleView {
    private static final String TAG = "SubtitleManager";
    /**
     * Bottom margin as a fraction of the displayed video height.
     */
    private static final float TEXT_MARGIN_BOTTOM_RATIO = 0.036f;
    /**
     * Maximum text width as a fraction of the display's widthPixels.
     */
    private static final float TEXT_MAX_WIDTH_RATIO = 0.8f;
    /**
     * Base text size as a fraction of the displayed video height; a 1080 px tall video gives about
     * 63.9 px.
     */
    private static final float TEXT_SIZE_RATIO_16_9 = 0.0592f;
    /**
     * Line gap as a fraction of the displayed video height, scaled like the text size.
     */
    private static final float TEXT_SPACING_RATIO = 0.017f;
    private final View mContainer;
    private boolean mbEnable;
    private boolean mbFullScreen;
    /**
     * Selects the split layout in show: upper lines at full size, lower lines at 70 percent.
     */
    private boolean mbMultiLine;
    private Paint.FontMetrics mFm;
    /**
     * Scale for text size, line gap, width and margin; used only while mbFullScreen is false.
     */
    private float mFontRatio = 1.0f;
    private SpannableStringBuilder mSb;
    private AbsoluteSizeSpan mSpanSize2;
    /**
     * Span for the lower part of split text, sized at 70 percent of mSpanSize2.
     */
    private AbsoluteSizeSpan mSpanSize3;
    private TextView mTextView1;
    private TextView mTextView2;
    private float mTextSize;
    private int[] mVideoRatioSize;
    /**
     * 1 fits the video's own aspect ratio, 2 forces 4:3, 3 forces 16:9; any other nonzero value
     * keeps the full screen size.
     */
    private int mVideoRatioType = 1;
    /**
     * Video width and height, which start at the screen size until onVideoSizeChanged reports the
     * real ones.
     */
    private int mVideoSize = 0;
    private int mVideoSize2 = 0;

    public SubtitleViewImpl(Context context, View container, float initTextSize) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "SubtitleManager(" + initTextSize + ")");
        }
        this.mContainer = container;
        // Either view may be missing from the layout; every later use checks for null.
        StrokedTextView tvSubtitle1 = container.findViewById(R.id.player_subtitle1);
        if (tvSubtitle1 != null) {
            tvSubtitle1.setStrokeWidth(ImageSizeUtils.dp2px(context, 1.0f));
            tvSubtitle1.setStrokeColor(Color.BLACK);
        }
        StrokedTextView tvSubtitle2 = container.findViewById(R.id.player_subtitle2);
        if (tvSubtitle2 != null) {
            tvSubtitle2.setStrokeWidth(ImageSizeUtils.dp2px(context, 1.0f));
            tvSubtitle2.setStrokeColor(Color.BLACK);
        }
        this.mTextView1 = tvSubtitle1;
        this.mTextView2 = tvSubtitle2;
        this.mTextSize = initTextSize;
        this.mVideoSize = DisplayUtils.getScreenWidth();
        this.mVideoSize2 = DisplayUtils.getScreenHeight();
        // A negative initial size falls back to the resource dimension; getScaledTextSize still
        // raises any size to at least the base size.
        if (0.0f > this.mTextSize) {
            this.mTextSize = DimenConverter.getDimension3(R.dimen.dimen_24sp);
        }
    }

    /**
     * Returns null for empty input. For the XML type it takes the text event that follows the
     * first start tag named sub, in any letter case. If there is no such tag, or parsing fails,
     * the original input comes back unchanged.
     */
    private CharSequence extractSubtitle(int type, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (ISubtitle.SubtitleType.SubtitleType_XML.getValue() == type) {
            XmlPullParser pullParser = Xml.newPullParser();
            StringReader subtitleReader = null;
            try {
                subtitleReader = new StringReader(text.toString());
                pullParser.setInput(subtitleReader);
                int eventType = pullParser.getEventType();
                while (eventType != 1) {
                    // next() is consumed here, so when the event after the tag is not text, the
                    // loop goes on from the event after that.
                    if (2 == eventType && "sub".equalsIgnoreCase(pullParser.getName()) && 4 == pullParser.next()) {
                        text = pullParser.getText();
                        break;
                    }
                    eventType = pullParser.next();
                }
                subtitleReader.close();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                if (subtitleReader != null) {
                    subtitleReader.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (subtitleReader != null) {
                    subtitleReader.close();
                }
            } catch (Throwable th) {
                if (subtitleReader != null) {
                    subtitleReader.close();
                }
                throw th;
            }
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "extractSubtitle, " + text);
            }
        }
        return text;
    }

    private int getDisplayHeight() {
        return computeDisplaySize()[1];
    }

    private float getBaseTextSize() {
        // Guards the division by mVideoSize2 in computeDisplaySize; a zero or negative height uses
        // the resource size.
        if (this.mVideoSize2 <= 0) {
            return DimenConverter.getDimension3(R.dimen.dimen_24sp);
        }
        return ((float) getDisplayHeight()) * TEXT_SIZE_RATIO_16_9;
    }

    /**
     * Returns the width and height the video fills on screen. Ratio 1 example: a 1280x720 video on
     * a 1920x1080 screen gives scaleX 1.5, and 720 times 1.5 is 1080, which is not above 1080, so
     * the result is 1920x1080. A 720x720 video gives 1920, which is too tall, so it becomes
     * 1080x1080. Ratio 2 on 1920x1080: 5760 is at least 4320, so the width is cut to 1440.
     */
    private int[] computeDisplaySize() {
        int width = DisplayUtils.getScreenWidth();
        int height = DisplayUtils.getScreenHeight();
        switch (this.mVideoRatioType) {
            case 1:
                float scaleX = ((float) DisplayUtils.getScreenWidth()) / ((float) this.mVideoSize);
                float scaleY = ((float) DisplayUtils.getScreenHeight()) / ((float) this.mVideoSize2);
                if (((float) this.mVideoSize2) * scaleX > ((float) DisplayUtils.getScreenHeight())) {
                    width = Math.round(((float) this.mVideoSize) * scaleY);
                    height = DisplayUtils.getScreenHeight();
                    break;
                }
                width = DisplayUtils.getScreenWidth();
                height = Math.round(((float) this.mVideoSize2) * scaleX);
                break;
            case 2:
                if (width * 3 >= height * 4) {
                    width = Math.round(((float) height) * 4.0f / 3.0f);
                    break;
                }
                height = Math.round(((float) width) / 4.0f * 3.0f);
                break;
            case 3:
                if (width * 9 >= height * 16) {
                    width = Math.round(((float) height) * 16.0f / 9.0f);
                    break;
                }
                height = Math.round(((float) width) / 16.0f * 9.0f);
                break;
            default:
                break;
        }
        // Clamps so that no ratio type yields a rectangle larger than the screen.
        if (width > DisplayUtils.getScreenWidth()) {
            width = DisplayUtils.getScreenWidth();
        }
        if (height > DisplayUtils.getScreenHeight()) {
            height = DisplayUtils.getScreenHeight();
        }
        // The same array is returned every time, so callers must read it before the next call.
        if (this.mVideoRatioSize == null) {
            this.mVideoRatioSize = new int[2];
        }
        this.mVideoRatioSize[0] = width;
        this.mVideoRatioSize[1] = height;
        return this.mVideoRatioSize;
    }

    private float getScaledTextSize() {
        // Example: mTextSize 24 and base 63.9 give 63.9; when windowed with ratio 0.5 this becomes
        // about 31.95.
        return Math.max(this.mTextSize, getBaseTextSize()) * (this.mbFullScreen ? 1.0f : this.mFontRatio);
    }

    /**
     * Converts a wanted gap between lines into TextView extra spacing. It takes the font's own
     * extra leading as (bottom - top) minus the font spacing and adds only the shortfall, never a
     * negative amount. The multiplier of 1.0 keeps the normal font spacing.
     */
    private void applyLineSpacing(TextView textView, float lineSpacing) {
        if (textView != null && textView.getPaint() != null) {
            Paint textPaint = textView.getPaint();
            if (this.mFm == null) {
                this.mFm = new Paint.FontMetrics();
            }
            textPaint.getFontMetrics(this.mFm);
            float leading = (this.mFm.bottom - this.mFm.top) - textPaint.getFontSpacing();
            float addSpacing = Math.max(0.0f, lineSpacing - leading);
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "setLineSpacing, getFontSpacing = " + textPaint.getFontSpacing() + ", bottom = " + this.mFm.bottom + ", top = " + this.mFm.top + ", leading  = " + this.mFm.leading + ", spacing  = " + lineSpacing + ", actualLeading = " + leading + ", addSpacing = " + addSpacing);
            }
            textView.setLineSpacing(addSpacing, 1.0f);
        }
    }

    private void setMultiSubtitleText(CharSequence text) {
        String[] split = text.toString().split("\n");
        if (split == null || 2 > split.length) {
            setSingleSubtitleText(text);
            return;
        }
        if (this.mSb == null) {
            this.mSb = new SpannableStringBuilder();
        } else {
            this.mSb.clear();
            this.mSb.clearSpans();
        }
        for (int i = 0; i < split.length / 2; i++) {
            this.mSb.append(split[i]);
            if (i < (split.length / 2) - 1) {
                this.mSb.append("\n");
            }
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setMultiSubtitleText, subtitle1(" + this.mSb + ")");
        }
        this.mSb.append("\n");
        // position1 falls just after the separating newline, so it marks where the smaller span
        // starts.
        int position1 = this.mSb.length();
        for (int i2 = split.length / 2; i2 < split.length; i2++) {
            this.mSb.append(split[i2]);
            if (i2 < split.length - 1) {
                this.mSb.append("\n");
            }
        }
        // Spans are created lazily here; updateLayoutAndTextStyle replaces them when the scaled
        // size changes.
        if (this.mSpanSize2 == null) {
            this.mSpanSize2 = new AbsoluteSizeSpan((int) getScaledTextSize());
        }
        this.mSb.setSpan(this.mSpanSize2, 0, position1, 33);
        if (this.mSpanSize3 == null) {
            this.mSpanSize3 = new AbsoluteSizeSpan((int) (getScaledTextSize() * 0.7f));
        }
        this.mSb.setSpan(this.mSpanSize3, position1, this.mSb.length(), 33);
        if (this.mTextView1 != null) {
            this.mTextView1.setText(this.mSb);
            this.mTextView1.setVisibility(View.VISIBLE);
        }
        if (this.mContainer != null) {
            this.mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trims the text; when nothing is left, the views and the container keep whatever they showed
     * before. Otherwise the first view shows the text and the second view is hidden.
     */
    private void setSingleSubtitleText(CharSequence text) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setSingleSubtitleText, text(" + text + ")");
        }
        if (!TextUtils.isEmpty(text)) {
            String originText = text.toString().trim();
            if (!TextUtils.isEmpty(originText)) {
                if (this.mSb == null) {
                    this.mSb = new SpannableStringBuilder();
                } else {
                    this.mSb.clear();
                    this.mSb.clearSpans();
                }
                if ('\n' == originText.charAt(originText.length() - 1)) {
                    this.mSb.append(originText, 0, originText.length() - 1);
                } else {
                    this.mSb.append(originText);
                }
                if (this.mTextView1 != null) {
                    this.mTextView1.setText(this.mSb);
                    this.mTextView1.setVisibility(View.VISIBLE);
                }
                if (this.mTextView2 != null) {
                    this.mTextView2.setVisibility(View.GONE);
                }
                if (this.mContainer != null) {
                    this.mContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * factor scales both the text size and the line gap. For example, displayed height 1080, full
     * screen and factor 1: the gap is 18.36 px and the text size is the scaled size. The width cap
     * is 0.8 of widthPixels, times mFontRatio when windowed.
     */
    private void applyTextStyle(TextView tv, float factor) {
        if (tv != null) {
            int screenHeight = getDisplayHeight();
            // Uses the display's widthPixels, not the displayed video width.
            int marginSide = tv.getContext().getResources().getDisplayMetrics().widthPixels;
            float textSize = getScaledTextSize() * factor;
            float lineSpacing = (TEXT_SPACING_RATIO * ((float) screenHeight)) * factor * (this.mbFullScreen ? 1.0f : this.mFontRatio);
            float maxWidth = (TEXT_MAX_WIDTH_RATIO * ((float) marginSide)) * (this.mbFullScreen ? 1.0f : this.mFontRatio);
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "setTextViewStyle, textSize = " + textSize + ", lineSpacing = " + lineSpacing + ", maxWidth = " + maxWidth);
            }
            tv.setTextSize(0, textSize);
            applyLineSpacing(tv, lineSpacing);
            tv.setMaxWidth((int) maxWidth);
        }
    }

    /**
     * Does nothing until both video dimensions are nonzero and the container has layout params.
     */
    private void updateLayoutAndTextStyle() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "updateLayoutAndTextStyle origin video width = " + this.mVideoSize + "/ origin video height = " + this.mVideoSize2);
        }
        if (this.mVideoSize != 0 && this.mVideoSize2 != 0 && this.mContainer != null && this.mContainer.getLayoutParams() != null) {
            int videoHeight = getDisplayHeight();
            applyTextStyle(this.mTextView1, 1.0f);
            int subtile1Size = (int) getScaledTextSize();
            int subtile2Size = (int) (getScaledTextSize() * 0.7f);
            boolean needReset = false;
            // The spans are rebuilt when the scaled size no longer matches, because
            // setMultiSubtitleText reuses spans that already exist.
            if (this.mSpanSize2 == null || this.mSpanSize2.getSize() != subtile1Size) {
                this.mSpanSize2 = new AbsoluteSizeSpan(subtile1Size);
                needReset = true;
            }
            if (this.mSpanSize3 == null || this.mSpanSize3.getSize() != subtile2Size) {
                this.mSpanSize3 = new AbsoluteSizeSpan(subtile2Size);
                needReset = true;
            }
            // Shows the visible text again with the NONE type, so extractSubtitle passes it
            // through and the new spans apply; split text is split again on its newlines.
            if (needReset && this.mTextView1 != null && !TextUtils.isEmpty(this.mTextView1.getText()) && this.mTextView1.isShown()) {
                show(ISubtitle.SubtitleType.SubtitleType_NONE.getValue(), this.mTextView1.getText().toString());
            }
            int screenHeight = DisplayUtils.getScreenHeight();
            // Example: ratio 3 on a 1920x1200 screen gives a displayed height of 1080. The margin
            // is 38.88 plus (1200 - 1080) / 2 = 60 in integer division, which makes 98 px at full
            // screen.
            int bottomMargin = (int) ((((float) videoHeight) * TEXT_MARGIN_BOTTOM_RATIO + (screenHeight - videoHeight) / 2) * (this.mbFullScreen ? 1.0f : this.mFontRatio));
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "updateLayoutAndTextStyle, screenHeight = " + screenHeight + ", videoHeight = " + videoHeight + ", bottomMargin = " + bottomMargin);
            }
            // The cast requires the container's parent to give it margin layout params.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.mContainer.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            this.mContainer.setLayoutParams(lp);
        }
    }

    @Override
    public void show(int type, CharSequence text) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "show(" + this.mbEnable + ", " + this.mbMultiLine + ", " + type + ", " + text + ")");
        }
        // While disabled, text is dropped and whatever is shown stays as it is.
        if (!this.mbEnable) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            hide();
            return;
        }
        CharSequence subtitle = extractSubtitle(type, text);
        if (TextUtils.isEmpty(subtitle)) {
            hide();
        } else if (this.mbMultiLine) {
            setMultiSubtitleText(subtitle);
        } else {
            setSingleSubtitleText(subtitle);
        }
    }

    @Override
    public void hide() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "hide");
        }
        if (this.mContainer != null) {
            this.mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdEnd(IMediaPlayer player, IMedia media, int adType) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onAdEnd");
        }
    }

    @Override
    public void onAdStarted(IMediaPlayer player, IMedia media, int adType, boolean isFirst) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onAdStarted");
        }
    }

    @Override
    public void onPrepared(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onPreparing(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onStarted(IMediaPlayer player, IMedia media, boolean isFirst) {
    }

    @Override
    public void onStopping(IMediaPlayer player, IMedia media) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onStopping");
        }
        // Stopping playback clears the subtitle from the screen.
        hide();
    }

    @Override
    public void onAdPaused(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onAdResumed(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onCompleted(IMediaPlayer player, IMedia media) {
    }

    @Override
    public boolean onError(IMediaPlayer player, IMedia media, ISdkError error) {
        return false;
    }

    @Override
    public void onPaused(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onSleeped(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onStopped(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onWakeuped(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, IMedia iMedia, int width, int height) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onVideoSizeChanged, width : " + width + ", height : " + height);
        }
        this.mVideoSize = width;
        this.mVideoSize2 = height;
        // The new size changes the ratio-1 rectangle, so the text and margin are worked out again.
        updateLayoutAndTextStyle();
    }

    @Override
    public void setDualLineEnabled(boolean enabled) {
        this.mbMultiLine = enabled;
        // Turning dual-line mode on does not make the second view visible again.
        if (!enabled && this.mTextView2 != null) {
            this.mTextView2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setEnabled enable = " + enable);
        }
        this.mbEnable = enable;
        // Disabling also hides at once, because show will ignore later text.
        if (!enable) {
            hide();
        }
    }

    @Override
    public void setTextSize(float size) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setTextSize size = " + size);
        }
        this.mTextSize = size;
        updateLayoutAndTextStyle();
    }

    @Override
    public void setVideoRatio(int videoRatio) {
        // Zero is ignored and the current ratio type is kept.
        if (videoRatio == 0) {
            return;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setVideoRatio ratio = " + videoRatio);
        }
        this.mVideoRatioType = videoRatio;
        updateLayoutAndTextStyle();
    }

    @Override
    public void switchScreen(boolean fullscreen, float ratio) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "switchScreen isFullScreen = " + fullscreen + ", ratio = " + ratio);
        }
        this.mbFullScreen = fullscreen;
        // The ratio is stored even in full screen, but it only takes effect once mbFullScreen is
        // false.
        this.mFontRatio = ratio;
        updateLayoutAndTextStyle();
    }
}
