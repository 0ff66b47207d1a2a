/*
 * Compound view that inflates a layout holding the progress bar and three gift images and keeps
 * them in step. setProgress passes the value to the bar, which clamps it. It then uses the raw
 * value to switch each gift between its open and closed drawable at fixed thresholds. All gifts
 * start closed and are resized once while binding.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class VipSignInProgressView extends FrameLayout{

    private VipSignInProgressBar progressBar;
    private ImageView giftSevenDay ;
    private ImageView giftFourteenDay;
    private ImageView giftTwentyEightDay;

    public VipSignInProgressView(@NonNull Context context) {
        this(context, null);
    }

    public VipSignInProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipSignInProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.share_layout_vip_sign_in_progress, this);
        bindViews(context);
    }

    public void setProgress(int progress) {
        // The gift update gets the unclamped value, so -5 closes every gift and 40 opens all
        // three, the same as 0 and 28.
        progressBar.setProgress(progress);
        updateGifts(progress);
    }

    private void resizeGift(ImageView gift) {

        ViewGroup.LayoutParams params = gift.getLayoutParams();

        // Sizes are written into the existing params in place, so a gift without layout params
        // keeps its inflated size.
        if(params != null) {
            params.width = ResourceUtil.getPx(64);
            params.height = ResourceUtil.getPx(54);
        }
    }

    private void bindViews(Context context) {
        // Runs right after inflation, so these IDs must exist in that layout for the casts and
        // later calls to work.
        giftSevenDay = (ImageView) findViewById(R.id.iv_gift_7_day);
        giftFourteenDay = (ImageView) findViewById(R.id.iv_gift_14_day);
        giftTwentyEightDay = (ImageView) findViewById(R.id.iv_gift_28_day);
        progressBar = (VipSignInProgressBar) findViewById(R.id.pb_progress);

        resizeGift(giftSevenDay);
        resizeGift(giftFourteenDay);
        resizeGift(giftTwentyEightDay);

        setGiftOpen(giftSevenDay, false);
        setGiftOpen(giftFourteenDay, false);
        setGiftOpen(giftTwentyEightDay, false);
    }

    private void updateGifts(int progress) {
        // Up to 6 no gift is open, 7–13 opens giftSevenDay, 14–27 also opens giftFourteenDay, and
        // 28 or more opens all three. For example, progress 14 opens the first two.
        if(progress <=6) {
            setGiftOpen(giftSevenDay, false);
            setGiftOpen(giftFourteenDay, false);
            setGiftOpen(giftTwentyEightDay, false);
        } else if(progress <= 13) {
            setGiftOpen(giftSevenDay, true);
            setGiftOpen(giftFourteenDay, false);
            setGiftOpen(giftTwentyEightDay, false);
        } else if(progress <= 27) {
            setGiftOpen(giftSevenDay, true);
            setGiftOpen(giftFourteenDay, true);
            setGiftOpen(giftTwentyEightDay, false);
        } else {
            setGiftOpen(giftSevenDay, true);
            setGiftOpen(giftFourteenDay, true);
            setGiftOpen(giftTwentyEightDay, true);
        }
    }

    private void setGiftOpen(ImageView giftIV, boolean opened) {
        // Picks one of two drawables and sets it on every call, even when it is unchanged.
        int normalResId = opened ? R.drawable.vip_sign_in_progress_gift_open : R.drawable.vip_sign_in_progress_gift_close;
        giftIV.setImageResource(normalResId);
    }
}
