/*
 * Picks one reward card from the list given to updateData, builds the matching card view in the
 * container and plays a one-shot pop-in, hold and slide-out animation on it. start runs only after
 * setEnabled(true) and updateData. It calls createCardView2 to choose the card and add its view
 * hidden. It then animates at once for a white card, animates without a picture when the label is
 * empty, or loads the label as an image URL and animates once that load succeeds or fails. stop
 * removes the view, clears all card state and disables the controller, so a new round needs
 * setEnabled and updateData again.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;
import com.norlelor.video.player.feature.airecognize.data.LotteryRewardData;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResponse;
import com.norlelor.video.player.feature.airecognize.ui.AlbumInfoView;
import com.norlelor.video.player.feature.airecognize.ui.Startable;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeActivityCardView;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeNormalCardView;
import com.norlelor.video.player.feature.airecognize.ui.views.AIRecognizeWhiteCardView;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class AIRecognizeCardViewController {
    private static final String TAG = "player/ui/AIRecognizeCardViewController";

    private ViewGroup container;
    private List<AIRecognizeSettings> cardList;
    private AlbumInfoView cardView;
    private Context context;
    private Startable startCallback;
    private AIRecognizeSettings cardData;
    private boolean enabled = false;//是否开启
    /**
     * Kept so cancelAnimation can stop the animation during stop; each startAnimation call
     * replaces it.
     */
    private ObjectAnimator animator;

    /**
     * 1为白卡，2为常规，3为活动卡，常规、活动卡可同时存在
     */
    private int cardType = -1;

    public AIRecognizeCardViewController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Returns false when the list is null or empty or holds no card with count 1 to 4. Otherwise
     * it chooses cardData, creates one view type, adds that view hidden to the container and
     * returns true. A white card beats an activity card, which beats an ordinary card.
     */
    private boolean createCardView2() {
        LogUtils.d(TAG, "createCardView");
        if (null != cardList && !cardList.isEmpty()) {
            boolean hasActivityCard = false;
            boolean hasOrdinaryCard = false;
            boolean hasWhiteCard = false;

            // Scan order matters: the first count-1 card wins and ends the loop, and a count-3
            // card replaces an earlier ordinary pick. An ordinary card (count 2 or 4) is taken
            // only if nothing was picked yet. For counts [2, 3] the first item becomes cardData
            // and the second then replaces it, so the activity view is built.
            for (int index = 0; index < cardList.size(); index++) {
                if(cardList.get(index).getCount() == 1) {
                    hasWhiteCard = true;
                    cardData = cardList.get(index);
                    break;
                }

                if(cardList.get(index).getCount() == 3) {
                    // Keeps the first activity card; a later count-3 entry does not replace it.
                    if(cardData == null || cardData.getCount() != 3) {
                        cardData = cardList.get(index);
                    }
                    hasActivityCard = true;
                }

                if(cardList.get(index).getCount() == 2||cardList.get(index).getCount() == 4) {
                    if(cardData == null) {
                        cardData = cardList.get(index);
                    }
                    hasOrdinaryCard = true;
                }
            }

            LogUtils.d(TAG, "createCardView hasWhiteCard =  ", hasWhiteCard, ", hasActivityCard  = ", hasActivityCard, ", hasNormalCard =", hasOrdinaryCard);

            if (hasWhiteCard) {
                cardType = 1;
                cardView = new AIRecognizeWhiteCardView(context);
            } else if (hasActivityCard) {
                cardType = 3;
                cardView = new AIRecognizeActivityCardView(context);
            } else if (hasOrdinaryCard) {
                cardType = 2;
                cardView = new AIRecognizeNormalCardView(context);
            } else {
                return false;
            }

            ((View)cardView).setVisibility(View.GONE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.dimen_222dp);
            // The margin depends on whether any ordinary card was seen, not on which view was
            // chosen. Counts [2, 3] build the activity view yet get the 57dp margin. Counts [2, 1]
            // do the same for the white view, because the ordinary card was seen before the break.
            if (hasOrdinaryCard) {
                params.bottomMargin = (int) context.getResources().getDimension(R.dimen.dimen_57dp);
            } else {
                params.bottomMargin = (int) context.getResources().getDimension(R.dimen.dimen_72dp);
            }
            container.addView((View) cardView, params);

            // cardData is non-null here, because every branch that sets a has-flag also sets it.
            cardView.setName(cardData.getCode());
            return true;
        } else {
            LogUtils.d(TAG, "createCardView mCardList = null or empty");
            return false;
        }
    }

    /**
     * Loads cardData's label as an image URL, center-cropped and decoded as RGB_565. Both
     * callbacks still run the animation, so a failed load shows the card without its picture. The
     * cardView check keeps a late callback from animating after stop has cleared the view.
     */
    private void loadImage16() {
        LogUtils.d(TAG, "loadImage( ", " mCardData.getCardPic() = ", cardData.getLabel());

        final ImageRequest inamgeRequest = new ImageRequest(cardData.getLabel());
        inamgeRequest.setScaleType(ImageRequest.ScaleType.CENTER_CROP);
        inamgeRequest.setDecodeConfig(Bitmap.Config.RGB_565);

        Activity activity = GalaContextCompatHelper.toActivity(context);

        ImageProviderApi.getImageProvider().loadImage(inamgeRequest, activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                LogUtils.d(TAG, "ImageProviderApi onSuccess ", " url = ", imageRequest.getUrl(), " imageRequest.getUrl() = ", inamgeRequest.getUrl());

                if (cardView != null) {
                    cardView.setBitmap(bitmap);
                    startAnimation();
                }
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception exception) {
                LogUtils.d(TAG, "ImageProviderApi onFailure  request = ", imageRequest.getUrl());
                if (cardView != null) {
                    startAnimation();
                }
            }
        });
    }

    /**
     * Plays 2500 ms in one pass. During the first 20% (500 ms) the view grows from 0.1 to full
     * scale and fades in, and it holds until 80% (2000 ms). In the last 500 ms it shrinks and
     * fades while sliding right by dimen_448dp. The start callback runs right after the animation
     * starts, not when it ends.
     */
    private void startAnimation() {
        LogUtils.d(TAG, "startAnimation");
        ((View)cardView).setVisibility(View.VISIBLE);
        PropertyValuesHolder holderTranslationX = PropertyValuesHolder.ofKeyframe("translationX",
            Keyframe.ofFloat(0F, 0),
            Keyframe.ofFloat(0.2F, 0),
            Keyframe.ofFloat(0.8F, 0),
            Keyframe.ofFloat(1F, context.getResources().getDimension(R.dimen.dimen_448dp))
        );

        PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofKeyframe("alpha",
            Keyframe.ofFloat(0F, 0.01F),
            Keyframe.ofFloat(0.2F, 1F),
            Keyframe.ofFloat(0.8F, 1F),
            Keyframe.ofFloat(1F, 0.01F)
        );

        PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofKeyframe("scaleX",
            Keyframe.ofFloat(0F, 0.1F),
            Keyframe.ofFloat(0.2F, 1F),
            Keyframe.ofFloat(0.8F, 1F),
            Keyframe.ofFloat(1F, 0.1F)
        );

        PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofKeyframe("scaleY",
            Keyframe.ofFloat(0F, 0.1F),
            Keyframe.ofFloat(0.2F, 1F),
            Keyframe.ofFloat(0.8F, 1F),
            Keyframe.ofFloat(1F, 0.1F)
        );

        animator = ObjectAnimator.ofPropertyValuesHolder(
                cardView, holderTranslationX, holderScaleX, holderScaleY, holderAlpha);

        animator.setRepeatCount(0);
        animator.setDuration(2500);
        animator.start();

        if (startCallback != null) {
            startCallback.start();
        }
    }

    /**
     * Only a running animator is cancelled; a finished or absent one is left alone.
     */
    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setStartCallback(Startable cb) {
        startCallback = cb;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * The enabled check comes first, so a disabled controller neither builds nor adds a view.
     * White cards skip image loading; other cards load their label only when it is non-empty.
     */
    public void start() {
        LogUtils.d(TAG, "start mCardView = ", cardView);
        if (enabled && createCardView2()) {
            LogUtils.d(TAG, "start createCardView() = true", ",mCardType = ", cardType);
            AIRecognizeSettings info = cardData;
            if (cardType == 1) {
                startAnimation();
            } else {
                LogUtils.d(TAG, "start ", ",mCardData.getCardPic() = ", info.getLabel(),
                        ",mCardView != null = ", cardView != null);

                if (StringUtils.isNullOrEmpty(info.getLabel())) {
                    LogUtils.d(TAG, "start ", ",mCardData.getCardPic() is empty");
                    if (cardView != null) {
                        startAnimation();
                    }
                } else {
                    loadImage16();
                }
            }
        }
    }

    /**
     * Walks the children backwards so each removal leaves the indices still to visit unchanged. It
     * removes every AlbumInfoView child of the container, not only this controller's view.
     * Clearing enabled and cardList means start does nothing until setEnabled(true) and updateData
     * are called again.
     */
    public void stop() {
        LogUtils.d(TAG, "stop mCardView = ", cardView);
        if (container != null) {
            for (int i = container.getChildCount() - 1; i > -1; i--) {
                if (container.getChildAt(i) instanceof AlbumInfoView) {
                    container.removeViewAt(i);
                }
            }
        }
        cardView = null;
        enabled = false;
        cardList = null;
        cardData = null;
        cancelAnimation();
    }

    /**
     * The response must be a LotteryRewardData or the cast throws ClassCastException. Its reward
     * list is copied into a new list, so later changes to the response's list do not affect the
     * card choice.
     */
    public void updateData(RecognizeResponse rsp) {
        cardList = new ArrayList<AIRecognizeSettings>(((LotteryRewardData)rsp).getRewardList());

        LogUtils.d(TAG, "updateData mCardList =  ", cardList == null ? "null" : cardList.size());
    }
}
