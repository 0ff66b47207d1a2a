/*
 * Places one ad view into a parent container and switches its visibility. showAd2 attaches the
 * supplied view once, sizes it and pins it near the bottom-left with dimension resources, then
 * makes it visible and runs the callback. closeAd either hides the ad as INVISIBLE or removes it
 * from layout as GONE, and can also detach it so the next showAd2 attaches a new view. The adView
 * field is the shared state, and null means no ad is attached.
 */
package com.norlelor.video.app.player.ui.Tip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class TipAdManager
{
    private static final String TAG = "Player/Ui/Tip";

    private ViewGroup parentView;

    private RelativeLayout adView = null;

    private Context context;

    public TipAdManager(ViewGroup viewGroup, Context context)
    {
        this.parentView = viewGroup;
        this.context = context;
    }

    /**
     * Detaching the view and nulling the field lets the next showAd2 attach a fresh view instead
     * of reusing this one.
     */
    private void clearAd2() {
        LogUtils.d(TAG + "Ad", "clearAd()");
        if (adView != null) {
            parentView.removeView(adView);
            adView = null;
        }
    }

    /**
     * Only a VISIBLE ad is switched to INVISIBLE, so an ad that is already GONE stays GONE.
     */
    private void hideAd()
    {
        if (adView != null && adView.getVisibility() == View.VISIBLE)
        {
            adView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If an ad is already attached, the passed view is ignored and only the existing ad is made
     * visible again. With a parent that is neither a FrameLayout nor a RelativeLayout, the field
     * is set but nothing is added.
     */
    public void showAd2(RelativeLayout adView, ShowCallback showCallback) {
        LogUtils.d(TAG + "Ad", "showAd()");
        if (this.adView == null) {
            this.adView = adView;
            if (parentView instanceof FrameLayout) {
                FrameLayout.LayoutParams adParam = new FrameLayout.LayoutParams(
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_180dp),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_60dp));
                adParam.gravity = Gravity.BOTTOM;
                adParam.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
                adParam.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_23dp);
                parentView.addView(this.adView, adParam);
            } else if (parentView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_180dp),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_60dp));
                // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which matches the bottom gravity
                // used in the FrameLayout branch.
                adParam.addRule(12);
                adParam.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
                adParam.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_23dp);
                parentView.addView(this.adView, adParam);
            }
        }
        setAdVisible(true);
        if (showCallback != null)
            showCallback.show();
    }

    /**
     * With hide true the ad becomes INVISIBLE and keeps its space, otherwise it becomes GONE. With
     * reset true it is detached and the field is cleared, whatever hide was.
     */
    public void closeAd(boolean hide, boolean reset) {
        if (adView != null) {
            if (hide)
                hideAd();
            else
                adView.setVisibility(View.GONE);
        }
        if (reset)
            clearAd2();
    }

    /**
     * With show true, any state becomes VISIBLE. With show false, only an INVISIBLE ad (left by
     * closeAd with hide) is set back to VISIBLE, and a GONE ad stays GONE.
     */
    public void setAdVisible(boolean show) {
        if (adView != null)
            if (show)
                adView.setVisibility(View.VISIBLE);
            else if (adView.getVisibility() == View.INVISIBLE)
                adView.setVisibility(View.VISIBLE);
    }
}
