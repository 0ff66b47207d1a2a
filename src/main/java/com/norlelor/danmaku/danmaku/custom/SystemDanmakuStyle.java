/*
 * Renders system danmaku of type 8 as an inflated Android layout (text, icon, and either an action
 * button or an optional tail), turns it into a bitmap and draws it onto the danmaku canvas, while
 * other types go to DanmakuStyle. measure sizes such a danmaku from its text, its hint text and
 * padding dimensions; drawDanmaku draws the text and then calls drawButtonView, which builds,
 * renders and draws the view. draw decides whether a system danmaku's cache is still usable,
 * dropping it when an action danmaku's version changes or its image is not yet loaded. Per-danmaku
 * versions sit in a WeakHashMap, so an entry goes once its danmaku is no longer strongly
 * referenced.
 */
package com.norlelor.danmaku.danmaku.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.CanvasTarget;
import com.norlelor.danmaku.danmaku.model.DrawCache;
import com.norlelor.danmaku.danmaku.model.ExtendedDanmaku;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.displayer.AndroidDisplayer;
import com.norlelor.danmaku.danmaku.util.DanmakuTypeUtils;
import com.norlelor.danmaku.danmaku.util.DanmakuUtils2;
import com.norlelor.danmaku.log.DanmakuLogger;
import com.norlelor.danmaku.log.DisplayUtils2;
import com.sccngitv.rzd.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 系统弹幕样式
 */
public class SystemDanmakuStyle extends DanmakuStyle {
    /** 上一次版本号 */
    private int lastVersion = -1;

    /** 每条弹幕上一次的版本号 */
    private final Map<BaseDanmaku, Integer> lastVersions = new WeakHashMap<BaseDanmaku, Integer>();

    /**
     * 构造函数
     *
     * @param scale 缩放倍数
     */
    public SystemDanmakuStyle(float scale) {
        super(scale);
        // Text scaling gets the scale truncated to int, so 1.5 becomes 1, while the superclass
        // receives the exact value.
        DanmakuUtils2.setTextScale((int) scale);
    }

    /**
     * 将view绘制为bitmap
     */
    private Bitmap buildCacheBitmap(View view) {
        // Wrap-content params and UNSPECIFIED specs let the view take its natural size; it has to
        // be measured and laid out before the drawing cache has anything to hold.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();

        if (cache != null) {
            DanmakuLogger.info("DanmakuStyleUtils", "----------------------- cache.getConfig() = " + cache.getConfig());
        }

        // The cache may be null, and it is returned as is.
        return cache;
    }

    @Override
    public boolean draw(BaseDanmaku danmaku, CanvasTarget<Canvas> target, float scaleX, float scaleY, Paint bitmapPaint,
            TextPaint textPaint) {
        // Stays false on the early return below, telling the caller that nothing was drawn on this
        // pass.
        boolean ret = false;

        boolean isSystem = DanmakuTypeUtils.isSystemDanmaku(danmaku);
        if (isSystem) {
            ExtendedDanmaku extendedDanmaku = (ExtendedDanmaku)danmaku;
            // 按钮状态下，检测版本号是否变化
            if (extendedDanmaku.hasAction()) {
                // The first pass of each button-style danmaku only records its version; no entry
                // means no version has been seen yet for that danmaku.
                Integer seenVersion = lastVersions.get(danmaku);
                if (seenVersion == null) {
                    lastVersion = extendedDanmaku.getVersion();
                    lastVersions.put(danmaku, lastVersion);
                    DanmakuLogger.debug("system ", lastVersion + " init");
                } else {
                    // A changed version destroys the old cache and skips drawing on this pass, so
                    // the rendering is rebuilt on a later call.
                    if (seenVersion != extendedDanmaku.getVersion()) {
                        lastVersion = extendedDanmaku.getVersion();
                        lastVersions.put(danmaku, lastVersion);

                        DrawCache<?> cache = danmaku.cache;
                        if (cache != null) {
                            cache.destroy();
                            danmaku.cache = null;
                        }
                        DanmakuLogger.debug("system ", lastVersion + " new");
                        return ret;
                    }
                }
            }

            // 如果未加载图片，则重新构造弹幕
            if (!extendedDanmaku.isImageLoaded() && DanmakuUtils2.isValidUrl(extendedDanmaku.imageUrl)) {
                // The flag is set to true here, so the cache is dropped once per attempt; when
                // drawButtonView runs and the bitmap fails to load, it sets the flag back to false
                // and this branch fires again on a later pass.
                DrawCache<?> cache = danmaku.cache;
                if (cache != null) {
                    cache.destroy();
                    danmaku.cache = null;
                }
                extendedDanmaku.setImageLoaded(true);
            }
        }

        ret = super.draw(danmaku, target, scaleX, scaleY, bitmapPaint, textPaint);

        // Only a system danmaku that super.draw actually drew is bound to the canvas target.
        if (ret && isSystem) {
            ((ExtendedDanmaku)danmaku).bindCanvas(target);

        }

        return ret;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, CanvasTarget<Canvas> target, float left, float top, boolean fromWorkerThread,
            AndroidDisplayer disp) {
        // 8: 系统弹幕类型
        if (danmaku.getType() == 8) {
            TextPaint paint = disp.getPaint(danmaku, fromWorkerThread);
            disp.drawText(danmaku, paint, left, top, false);
            // ascent is negative, so top - ascent is the text baseline; fromWorkerThread is passed
            // as both useCache and isBorderVisible.
            drawButtonView(danmaku, target, left, top - paint.ascent(), paint, fromWorkerThread, fromWorkerThread, disp);
        } else {
            super.drawDanmaku(danmaku, target, left, top, fromWorkerThread, disp);
        }
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint textPaint, boolean fromWorkerThread) {
        if (danmaku.getType() != 8) {
            super.measure(danmaku, textPaint, fromWorkerThread);
        } else {
            CharSequence text = danmaku.text;
            float lineHeight = this.lineHeight;
            if (text != null) {
                // The layout width is the ceiled desired width, so the text is not wrapped unless
                // it contains line breaks.
                StaticLayout staticLayout = new StaticLayout(text, textPaint, (int)Math.ceil(StaticLayout.getDesiredWidth(danmaku.text,
                        textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                float textWidth = staticLayout.getWidth();
                float textHeight = staticLayout.getHeight();

                ExtendedDanmaku extendedDanmaku = (ExtendedDanmaku)danmaku;
                if (extendedDanmaku.hasAction()) {
                    // 计算提示框宽度
                    String hintText = extendedDanmaku.getActionText();
                    staticLayout = new StaticLayout(hintText, textPaint, (int)Math.ceil(StaticLayout.getDesiredWidth(hintText,
                            textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                    float hintWidth = staticLayout.getWidth();

                    // 总宽度：文本框+文字高度+提示框+提示框左右边距(ICON)
                    danmaku.paintWidth = textWidth
                            + textHeight
                            + hintWidth
                            + DisplayUtils2.getDimension(DanmakuContext.appContext,
                                    R.dimen.system_danmaku_btn_width_padding);
                } else if (!extendedDanmaku.hasIcon()) {
                    // Without an icon, one text-height square of room is added; with an icon, two.
                    danmaku.paintWidth = textWidth + textHeight
                            + DisplayUtils2.getDimension(DanmakuContext.appContext, R.dimen.system_danmaku_width_padding);
                } else {
                    danmaku.paintWidth = textWidth + textHeight * 2
                            + DisplayUtils2.getDimension(DanmakuContext.appContext, R.dimen.system_danmaku_width_padding);
                }

                // The height is always the style's line height, not the text height; with null
                // text both paint sizes stay as they were.
                danmaku.paintHeight = lineHeight;
            }
        }
    }

    /**
     * 设置放大倍数
     */
    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // Same truncation as in the constructor: only the text scale is cut to an int.
        DanmakuUtils2.setTextScale((int) scale);
    }

    /**
     * 绘制系统弹幕
     */
    @Override
    public void drawButtonView(BaseDanmaku danmaku, CanvasTarget<Canvas> target, float x, float y, TextPaint borderPaint, boolean useCache,
            boolean isBorderVisible, AndroidDisplayer disp) {
        if (danmaku.getType() != 8) {
            super.drawButtonView(danmaku, target, x, y, borderPaint, useCache, isBorderVisible, disp);
        } else {
            // The icon is one dp shorter than the line, then the stroke is taken off both sides.
            // getDimension already returns pixels, so it is used as is.
            int iconHeight = (int)this.lineHeight - DisplayUtils2.dpToPx(1.0f);
            float strokeWidth = DanmakuContext.appContext.getResources().getDimension(R.dimen.system_stroke_width);
            // The stroke width is truncated before doubling: line height 40, 1 dp = 2 px and a
            // stroke of 1.5 px give 38 - 2 = 36.
            int iconSize = iconHeight - (int) strokeWidth * 2;

            View layout;
            ExtendedDanmaku extendedDanmaku = (ExtendedDanmaku) danmaku;
            // Action danmaku use the button layout; others use the plain text layout, which holds
            // the tail view instead.
            if (extendedDanmaku.hasAction()) {
                layout = LayoutInflater.from(DanmakuContext.appContext).inflate(R.layout.system_danmaku_btn, null);
            } else {
                layout = LayoutInflater.from(DanmakuContext.appContext).inflate(R.layout.system_danmaku_text, null);
            }
            TextView textView = (TextView) layout.findViewById(R.id.system_danmaku_text);
            textView.setText(extendedDanmaku.text);
            if (extendedDanmaku.textColor != null) {
                textView.setTextColor(Color.parseColor(extendedDanmaku.textColor));
            }
            // The view's text is 85% of the paint size; measuring it now gives the height used
            // later for the corner radius and the tail width.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, borderPaint.getTextSize() * 0.85f);
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));

            ImageView iconView = (ImageView) layout.findViewById(R.id.system_danmaku_icon);
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            // params and getLayoutParams() return the same object, so both width and height become
            // iconSize.
            iconView.getLayoutParams().width = iconSize;
            params.height = iconSize;

            extendedDanmaku.iconWidth = iconView.getLayoutParams().width;
            extendedDanmaku.iconHeight = iconSize;

            if (extendedDanmaku.hasAction()) {
                TextView hintText = (TextView) layout.findViewById(R.id.system_danmaku_btn_hint);
                ImageView addView = (ImageView) layout.findViewById(R.id.system_danmaku_add);
                View vBar = layout.findViewById(R.id.vbar);

                // Integer arithmetic: with iconSize 36 the add icon is 36*17/26 = 23 px square and
                // the bar 36*18/26 = 24 px tall.
                addView.getLayoutParams().height = addView.getLayoutParams().width = iconSize * 17 / 26;
                vBar.getLayoutParams().height = iconSize * 18 / 26;

                // setAlpha exists only from API 11, so on older devices the bar stays opaque.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    vBar.setAlpha(0.2f);
                }

                DanmakuLogger.debug("system", extendedDanmaku.getActionText());
                hintText.setText(extendedDanmaku.getActionText());
                hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, borderPaint.getTextSize() * 0.85f);
                // isAddAction picks the add drawable; otherwise the ok drawable is shown.
                if (extendedDanmaku.isAddAction()) {
                    addView.setImageResource(R.drawable.system_danmaku_add);
                } else {
                    addView.setImageResource(R.drawable.system_danmaku_ok);
                }
                hintText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

                if (extendedDanmaku.textColor != null) {
                    hintText.setTextColor(Color.parseColor(extendedDanmaku.textColor));
                }
            } else {
                ImageView clickView = (ImageView) layout.findViewById(R.id.system_danmaku_click);
                if (extendedDanmaku.hasTail()) {
                    // The tail is half the text height wide and icon-tall. Example: text 120 px
                    // wide, icon 36 px and 6 dp = 12 px give clickX = 144.
                    clickView.getLayoutParams().width = textView.getMeasuredHeight() / 2;
                    clickView.getLayoutParams().height = iconSize;

                    extendedDanmaku.clickX = textView.getMeasuredWidth() + iconView.getLayoutParams().width - DisplayUtils2.dpToPx(6.0f);
                } else {
                    // GONE, not INVISIBLE, so the tail takes no space in the layout.
                    clickView.setVisibility(View.GONE);
                }
            }

            // The loaded flag follows the result of this load, and draw reads it to decide whether
            // to drop the cache and try again.
            Bitmap bitmap = DanmakuUtils2.loadBitmap(extendedDanmaku.imageUrl, true, 0);
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
                extendedDanmaku.setImageLoaded(true);
            } else {
                extendedDanmaku.setImageLoaded(false);
            }

            // The layout's background has to be a GradientDrawable for this cast; its stroke, fill
            // and corner radius are set for each danmaku.
            GradientDrawable drawable = (GradientDrawable) layout.getBackground();
            if (extendedDanmaku.borderColor != null) {
                drawable.setStroke(DisplayUtils2.dpToPx(DanmakuContext.appContext, 0.8f), Color.parseColor(extendedDanmaku.borderColor));
            }
            if (!TextUtils.isEmpty(extendedDanmaku.bgColor)) {
                drawable.setColor(Color.parseColor(extendedDanmaku.bgColor));
            }
            // A radius of half the measured text height rounds the ends of the background.
            drawable.setCornerRadius(textView.getMeasuredHeight() / 2);

            // A new view is inflated on every call, so its bitmap is rendered again each time.
            Bitmap cacheBitmap = buildCacheBitmap(layout);

            int offsetY = danmaku.offsetY;
            // A non-zero offsetY moves both the text and the bitmap up by that amount.
            if (offsetY != 0) {
                y -= offsetY;
            }
            disp.drawText(danmaku, borderPaint, x, y, false);

            // Adding the negative ascent of the view's own text paint lifts the bitmap from
            // baseline y toward the top of the text.
            target.drawBitmap(cacheBitmap, x, y + textView.getPaint().ascent(), borderPaint);
        }
    }
}
