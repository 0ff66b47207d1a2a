/*
 * Renders danmaku whose display text is rebuilt from a sender name, avatar images and content,
 * then measured and drawn by TextRenderer. measure() builds that text for role types and for types
 * 10 and 11. draw() watches for an avatar bitmap that becomes ready after the text was built, then
 * rebuilds the text, drops the cached rendering and skips the frame. A weak map keeps each
 * danmaku's original text, so a rebuild starts from it and not from the already decorated text.
 */
package com.norlelor.danmaku.danmaku.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.norlelor.danmaku.core.type.DanmakuTypes;
import com.norlelor.danmaku.danmaku.model.BaseDanmaku;
import com.norlelor.danmaku.danmaku.model.CanvasTarget;
import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.norlelor.danmaku.danmaku.model.android.TextRenderer;
import com.norlelor.danmaku.danmaku.util.DanmakuTypeUtils;
import com.norlelor.danmaku.danmaku.util.DanmakuUtils2;
import com.norlelor.danmaku.span.FakeBorderImageSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DanmakuStyle extends TextRenderer {
    // Per danmaku: {original text, text built from it by prepareText()}
    private final Map<BaseDanmaku, CharSequence[]> builtTexts = Collections.synchronizedMap(new WeakHashMap<BaseDanmaku, CharSequence[]>());

    // Joins the parts into one text; each ImageSpan takes the place of a "#" character
    private CharSequence buildSpannable(Object... objs) {
        if (objs == null || objs.length == 0) {
            return "";
        }
        StringBuffer tempBuf = new StringBuffer();
        List<ImageSpan> emojis = new ArrayList<>();
        List<Integer> idxs = new ArrayList<>();
        int len = objs.length;
        for (int i = 0; i < len; i++) {
            Object o = objs[i];
            if (o instanceof ImageSpan) {
                tempBuf.append("#");
                emojis.add((ImageSpan) o);
                // Records where the placeholder sits, e.g. (span, " ", "ab") gives "# ab" with the
                // span at index 0.
                idxs.add(Integer.valueOf(tempBuf.length() - 1));
            } else {
                tempBuf.append(o);
            }
        }
        SpannableString spanString = new SpannableString(tempBuf);
        for (int emojiIndex = 0; emojiIndex < emojis.size(); emojiIndex++) {
            int st = idxs.get(emojiIndex);
            // A span is set only when at least one character follows its placeholder, so an
            // ImageSpan passed as the last part stays a plain "#".
            if (spanString.length() > st + 1) {
                spanString.setSpan(emojis.get(emojiIndex), st, st + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spanString;
    }

    private Bitmap loadEmoji(String emoji, boolean isText, int toast) {
        Bitmap bitmap = DanmakuUtils2.loadBitmap(emoji, isText, toast);
        // A failed load falls back to the default bitmap instead of handing null to the span.
        if (bitmap == null) {
            return DanmakuUtils2.getDefaultBitmap(DanmakuContext.appContext);
        }
        return bitmap;
    }

    private void prepareText(BaseDanmaku danmaku, int alpha) {
        ImageSpan emojiSpanAbout;
        String hightLightText = danmaku.getHighlightText();
        String content;
        CharSequence[] built = builtTexts.get(danmaku);
        // If danmaku.text is still the text built here last time, the stored original is used, so
        // avatar and name are not prefixed twice on a rebuild; if the text was replaced elsewhere,
        // the new text counts as the original.
        CharSequence originalText = (built != null && built[1] == danmaku.text) ? built[0] : danmaku.text;
        // Non-empty highlight text replaces the original content.
        if (TextUtils.isEmpty(hightLightText)) {
            content = originalText.toString();
        } else {
            content = hightLightText;
        }
        CharSequence displayTextAbout = "";
        if (DanmakuTypes.isRoleType(danmaku.type)) {
            if (danmaku.hasAvatar()) {
                // Records whether the avatar was ready at build time; draw() reads this flag later
                // to decide when a rebuild is due.
                danmaku.setAvatarLoaded(DanmakuUtils2.isBitmapReady(danmaku.avatarUrl));
                emojiSpanAbout = new FakeBorderImageSpan(DanmakuContext.appContext, loadEmoji(danmaku.avatarUrl, true, 0), this.scale);
                displayTextAbout = buildSpannable(emojiSpanAbout, " ", danmaku.senderName, ": ", content);
            } else {
                displayTextAbout = buildSpannable(danmaku.senderName, ": ", content);
            }
        } else if (10 == danmaku.type) {
            // Type 10 uses the reply avatar, and its bitmap is loaded with isText false.
            danmaku.setReplyAvatarLoaded(DanmakuUtils2.isBitmapReady(danmaku.replyAvatarUrl));
            emojiSpanAbout = new FakeBorderImageSpan(DanmakuContext.appContext, loadEmoji(danmaku.replyAvatarUrl, false, 0), this.scale);
            displayTextAbout = buildSpannable("\u56de\u590d", emojiSpanAbout, "\uff1a", content);
        } else if (11 == danmaku.type) {
            danmaku.setAvatarLoaded(DanmakuUtils2.isBitmapReady(danmaku.avatarUrl));
            emojiSpanAbout = new FakeBorderImageSpan(DanmakuContext.appContext, loadEmoji(danmaku.avatarUrl, true, 0), this.scale);
            displayTextAbout = buildSpannable(emojiSpanAbout, " ", content);
        }
        // Emoji parsing runs on the whole built text, sized by textSize, only when the content
        // holds emoji; a type matching none of the branches above leaves the text empty.
        danmaku.text = DanmakuTypeUtils.isContainEmoji(content) ? DanmakuTypeUtils.parseEmoji(DanmakuContext.appContext, displayTextAbout, (int) danmaku.textSize) : displayTextAbout;
        // Stores the pair so the next call can recognise its own output by identity.
        builtTexts.put(danmaku, new CharSequence[]{originalText, danmaku.text});
    }

    @Override
    public boolean draw(BaseDanmaku danmaku, CanvasTarget<Canvas> canvas, float left, float top, Paint alphaPaint, TextPaint paint) {
        // Once an avatar has finished loading, rebuild the text and skip this frame
        if (8 == danmaku.type || 11 == danmaku.type) {
            // Types 8 and 11 watch avatarUrl; setting the loaded flag afterwards makes this
            // rebuild happen once per danmaku.
            if (DanmakuUtils2.isBitmapReady(danmaku.avatarUrl) && !danmaku.isAvatarLoaded()) {
                if (danmaku.cache != null) {
                    // The cached rendering still holds the text built before the avatar was ready,
                    // so it is destroyed to force a fresh render.
                    danmaku.cache.destroy();
                    danmaku.cache = null;
                }
                prepareText(danmaku, paint.getAlpha());
                danmaku.setAvatarLoaded(true);
                return false;
            }
        } else if (10 == danmaku.type && DanmakuUtils2.isBitmapReady(danmaku.replyAvatarUrl) && !danmaku.isReplyAvatarLoaded()) {
            // Same as above for the reply avatar, except that here the text is rebuilt before the
            // cache is dropped.
            prepareText(danmaku, paint.getAlpha());
            if (danmaku.cache != null) {
                danmaku.cache.destroy();
                danmaku.cache = null;
            }
            danmaku.setReplyAvatarLoaded(true);
            return false;
        }
        return super.draw(danmaku, canvas, left, top, alphaPaint, paint);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (DanmakuTypes.isRoleType(danmaku.type) || 10 == danmaku.type || 11 == danmaku.type) {
            if (this.proxy != null) {
                // Proxy preparation runs first and prepareText second, so super.measure measures
                // the rebuilt text and not the raw content.
                this.proxy.prepareDrawing(danmaku, fromWorkerThread);
            }
            prepareText(danmaku, paint.getAlpha());
            super.measure(danmaku, paint, fromWorkerThread);
            return;
        }
        super.measure(danmaku, paint, fromWorkerThread);
    }

    public DanmakuStyle(float s) {
        super(s);
    }
}
