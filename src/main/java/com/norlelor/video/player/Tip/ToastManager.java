/*
 * Tracks the player's toasts: one circular toast held as the current toast and a list of normal
 * toasts, all behind a single shared instance. showCircleToast shortens the message, stores it,
 * and presents it through AINewsPresenter only when no normal toast is queued. onToastHide removes
 * the hidden toast from the queue, then presents the next queued one, or the circular toast again
 * once the queue is empty. Both paths do nothing while showing is switched off.
 */
package com.norlelor.video.player.Tip;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;

public class ToastManager implements ToastCallback {

    /**
     * Static, so the switch is class-wide even though setCanShow writes it through the instance.
     */
    private static boolean canShow = true;
    /**
     * Marked volatile so that the double-checked locking in getInstance never publishes a partly
     * built instance.
     */
    public static volatile ToastManager instance;
    private ToastModel currentToast;
    /**
     * Set by showCircleToast and reused by onToastHide to present the next toast; it stays null
     * until a circular toast has been requested.
     */
    private Context context;
    private ArrayList<ToastModel> normalToasts = new ArrayList<>();
    private int circleToastType = 1000;
    private boolean shouldShowToast = true;

    public static ToastManager getInstance() {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onToastShow(int type) {
    }

    // 超过22个字符的长字符串截取前面19个显示
    private CharSequence truncateMessage(CharSequence massage) {
        // Empty input yields null. Messages of 22 characters or fewer leave subMessage empty, so
        // they are returned unchanged at the end.
        if (StringUtils.isEmpty(massage)) {
            return null;
        }
        CharSequence subMessage = "";
        // A plain 30-character string with no font markup becomes just its first 19 characters,
        // with no ellipsis; only the two branches below append "...".
        if (massage.length() > 22) {
            subMessage = massage.subSequence(0, 19);
            // The length test above counts raw HTML tags, so the rendered text can be shorter.
            // Rendered text under 19 characters is kept whole; longer text becomes 19 characters
            // plus "...".
            if (massage.toString().contains("font")) { // color
                CharSequence rendered = Html.fromHtml(massage.toString());
                CharSequence subSequence = rendered.subSequence(0, Math.min(19, rendered.length()));
                subMessage = rendered.length() < 19 ? rendered : new SpannableStringBuilder(subSequence).append("...");
            } else if (massage instanceof SpannableString) { // color
                SpannableString spannableString = (
                        SpannableString) massage;

                SpannableString ellipsis = new SpannableString("...");
                ForegroundColorSpan[] colorSpans = spannableString.getSpans(0, 22, ForegroundColorSpan.class); // 分割位置是否在变色位置

                // 检测到spannableString包含在分割位置后的ForegroundColorSpan类型Span
                ForegroundColorSpan spanColor = null;
                int spanEnd;
                // Only the first color span overlapping the first 22 characters is checked. If it
                // reaches index 22 or beyond, the ellipsis takes that span's color.
                if (colorSpans.length != 0 && (spanEnd = spannableString.getSpanEnd((spanColor = colorSpans[0])))
                        >= 22) {
                    ellipsis = new SpannableString("...");
                    ellipsis.setSpan(new ForegroundColorSpan(spanColor.getForegroundColor()), 0, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                CharSequence firstPart = massage.subSequence(0, 19);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                        firstPart).append(ellipsis);
                System.out.println("");
                subMessage = stringBuilder;
            }
        }

        if (!StringUtils.isEmpty(subMessage)) {
            LogUtils.d("Player/ui/IToast", " subMessage = " + subMessage);
            return subMessage;
        }
        return massage;
    }

    @Override
    public void onToastHide(int returnToastType) {
        LogUtils.d("Player/ui/IToast",
                "toastHide canShow=" + canShow + " mShouldShowToast=" + shouldShowToast + " returnToastType="
                        + returnToastType + " mNormalToasts.size" + normalToasts.size());
        // While either switch is off, hide events are ignored and the queue is left as it is.
        if ((!shouldShowToast) || (!canShow)) {
            return;
        }

        // A hidden circular toast clears currentToast only if the current toast is still the
        // circular one, and it never advances the normal queue.
        if (returnToastType == circleToastType) {
            if ((currentToast != null) && (currentToast.type == circleToastType)) {
                currentToast = null;
            }
            return;
        }

        // If no queued toast has this type, the index stays 0 and the head of the queue is
        // removed.
        int type = 0;
        for (int i = 0; i < normalToasts.size(); ++i) {
            ToastModel model = normalToasts.get(i);
            if (model.type == returnToastType) {
                type = i;
                break;
            }
        }
        if (normalToasts.size() > type) {
            normalToasts.remove(type);
        }

        LogUtils.d("Player/ui/IToast", "mNormalToasts.size" + normalToasts.size());
        // The head of the queue takes priority; the circular toast comes back only when no normal
        // toast remains.
        if (normalToasts.size() > 0) {
            CharSequence message = normalToasts.get(0).message;
            int displayTime = normalToasts.get(0).duration;
            int returnToastType2 = normalToasts.get(0).type;
            AINewsPresenter.create(context, message, displayTime, returnToastType2).generate();

        } else if (currentToast != null) {
            CharSequence message = currentToast.message;
            int displayTime = currentToast.duration;
            int returnToastType2 = currentToast.type;
            AINewsPresenter.create(context, message, displayTime, returnToastType2).generate();
        }
    }

    public void setCanShow(boolean canShow) {
        LogUtils.d("Player/ui/IToast", "setCanShow canShow=" + canShow);
        this.canShow = canShow;
    }

    public synchronized void showCircleToast(Context context, CharSequence massage, int displayTime) {
        // shouldShowToast and the context are updated before the canShow check, so even a
        // suppressed call changes them.
        this.shouldShowToast = true;
        this.context = context;
        LogUtils.d("Player/ui/IToast",
                "showCircleToast canShow=" + this.canShow + " massage=" + massage + " mNormalToasts.size="
                        + this.normalToasts.size());
        if (!canShow) {
            return;
        }

        CharSequence displayMessage = truncateMessage(massage);
        currentToast = new ToastModel();
        this.currentToast.message = displayMessage;
        this.currentToast.duration = displayTime;
        this.currentToast.type = circleToastType;
        // With normal toasts queued, the circular toast is only stored here; it appears later from
        // onToastHide once the queue is empty.
        if (this.normalToasts.size() == 0) {
            AINewsPresenter.create(context, displayMessage, displayTime, circleToastType).generate();
        }
    }
}
