/*
 * Fills a campaign panel from an AIRecognizeTextInfo and reports clicks on its jump text through a
 * CompletionCallback. setData stores the data. show writes the long name to the title and the
 * subtitle to the jump text, and loads the title text as the ad image URL. reset clears the data
 * and hides both texts. bindViews must run first, since it looks up the views and installs the
 * click and focus listeners.
 */
package com.norlelor.video.player.feature.airecognize.ui.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeTextInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.ui.CompletionCallback;
import com.norlelor.video.widget.util.AnimationUtils;
import com.sccngitv.rzd.R;

public class AIRecognizeResultCampaignsViewController {
    private static final String TAG = "Player/UI/AIRecognizeResultCampaignsViewController";

    private Context context;
    private View view;
    private TextView titleText;
    private TextView jumpText;
    private ImageView adImage;

    private AIRecognizeTextInfo data;

    private CompletionCallback listener;
    /**
     * True only between a show that had data and the next reset; isShowing reports it.
     */
    private boolean visible = false;

    public AIRecognizeResultCampaignsViewController(Context context) {
        this.context = context;
    }

    public void bindViews(View view) {
        this.view = view;
        adImage = (ImageView) view.findViewById(R.id.player_airecognizing_result_ad);
        titleText = (TextView) this.view.findViewById(R.id.player_airecognize_campaigns_title);
        jumpText = (TextView) this.view.findViewById(R.id.player_airecognize_campaigns_jump_remind);
        // Clicks are forwarded only when a listener has been set.
        jumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "onClick mClickListener = ", listener);
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
        // Gaining and losing focus run the same zoom call, with the second argument matching the
        // focus state.
        jumpText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AnimationUtils.zoomAnimation(jumpText, true, 1.1f, 300, true, null);
                } else {
                    AnimationUtils.zoomAnimation(jumpText, false, 1.1f, 300, true, null);
                }
            }
        });

        // The serif font is applied only when FontManager returns one; otherwise the title keeps
        // its default typeface.
        Typeface ttf = FontManager.getInstance().getSerifTypeface();
        if (ttf != null) {
            titleText.setTypeface(ttf);
        }
    }

    /**
     * Does nothing when setData was never called or reset cleared the data. AIRecognizeTextInfo is
     * read through its RecognizeResultBean supertype to get the long name.
     */
    public void show() {
        RecognizeResultBean resultBean = data;
        if (resultBean != null) {
            visible = true;
            titleText.setText(resultBean.getLongName());
            jumpText.setText(data.getSubTitle());
            titleText.setVisibility(View.VISIBLE);
            jumpText.setVisibility(View.VISIBLE);
            loadAdBackground(data.getTitleText());
        }
    }

    /**
     * Only the two texts are hidden; the ad image keeps whatever it showed last.
     */
    public void reset() {
        visible = false;
        data = null;
        titleText.setVisibility(View.GONE);
        jumpText.setVisibility(View.GONE);
    }

    public boolean hasFocus() {
        return jumpText.hasFocus();
    }

    public boolean isShowing() {
        return visible;
    }

    public void requestFocus() {
        jumpText.requestFocus();
    }

    public void setListener(CompletionCallback listener) {
        this.listener = listener;
    }

    public void setData(AIRecognizeTextInfo data) {
        this.data = data;
    }

    /**
     * If no Activity can be derived from the context, the method returns before clearing the old
     * ad image. Both callbacks act only while data is set and its title text still equals this
     * request's URL. A response arriving after reset, or after setData with a different picture,
     * is therefore ignored.
     */
    private void loadAdBackground(String url) {
        LogUtils.d(TAG, "showAdverBG url = ", url);

        final ImageRequest imageRequest = new ImageRequest(url);
        imageRequest.setScaleType(ImageRequest.ScaleType.NO_CROP);
        imageRequest.setDecodeConfig(Bitmap.Config.ARGB_8888);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        if (activity == null) {
            return;
        }

        adImage.setImageBitmap(null);

        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap result) {
                LogUtils.d(TAG, "ImageProviderApi onSuccess ", " imageRequest.getUrl() = ",
                        imageRequest.getUrl());
                if (data != null && TextUtils.equals(data.getTitleText(), imageRequest.getUrl()) == true) {
                    adImage.setImageBitmap(result);
                }
            }

            @Override
            public void onFailure(ImageRequest request, Exception e) {
                LogUtils.d(TAG, "ImageProviderApi onFailure  request = ", request.getUrl());
                if (data != null && TextUtils.equals(data.getTitleText(), imageRequest.getUrl())) {
                    adImage.setImageBitmap(null);
                }
            }
        });
    }

    public void shake() {
        AnimationUtils.shakeAnimation(context, jumpText, Gravity.CENTER, 500, 3, 4);
    }
}
